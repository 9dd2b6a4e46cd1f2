/*
 * Robolectric tests of the home feed, run on generated news documents. They check which items the
 * first page shows and where, paging on scroll, a first page that fits the screen, a short feed,
 * category filtering and opening a card's URL. Items are found by their "News n" titles. Because
 * showsOnce fails on any duplicate, the tests also check that no item is shown twice.
 */
package com.teldavik.infohub

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
class HomeFeedTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Takes the first node with a scroll-to-node action in tree order, which is the outer feed
     * list. The nested Top news row is a later match.
     */
    private fun feed() = compose.onAllNodes(hasScrollToNodeAction())[0]

    /**
     * The assertion message is the text itself, so a failure names the item that is missing or
     * repeated.
     */
    private fun showsOnce(text: String) = assertEquals(text, 1, compose.onAllNodesWithText(text).fetchSemanticsNodes().size)

    @Test
    fun firstPageShowsEveryItemOnceNewestFirst() {
        // Stored oldest first: the query orders them.
        launchApp("news" to (24 downTo 0).map { news(it) })
        compose.waitForText(HOME_TITLE)
        compose.onNodeWithText("just now \u2022 3 min read").assertIsDisplayed()
        showsOnce("News 0")
        val list = feed()
        // Twenty-five stored items are ordered newest first, and the first page holds News 0 to
        // 19. Items 1 to 5 and 11 to 19 sit in the main list, items 6 to 10 in the Top news row,
        // and News 20 is not loaded yet.
        for (n in (1..5) + (11..19)) {
            list.performScrollToNode(hasText("News $n"))
            showsOnce("News $n")
        }
        list.performScrollToNode(hasText("Top news"))
        // Matches a scrollable node nested inside another scrollable node, which is the horizontal
        // Top news row.
        val topNews = compose.onNode(hasScrollToNodeAction() and hasAnyAncestor(hasScrollToNodeAction()))
        for (n in 6..10) {
            topNews.performScrollToNode(hasText("News $n"))
            showsOnce("News $n")
        }
        compose.onNodeWithText("News 20").assertDoesNotExist()
    }

    @Test
    fun scrollingToTheBottomAppendsTheNextPages() {
        launchApp("news" to (0..34).map { news(it) })
        compose.waitForText(HOME_TITLE)
        val list = feed()
        // For each target, swipes up at most 40 times, stopping once the item is in the tree,
        // before asserting that it exists.
        for (last in listOf(29, 34)) {
            repeat(40) {
                if (compose.onAllNodesWithText("News $last").fetchSemanticsNodes().isEmpty()) {
                    list.performTouchInput { swipeUp() }
                }
            }
            compose.onNodeWithText("News $last").assertExists()
        }
        // Once every page has been appended, the last item must appear exactly once, so no page
        // was added twice.
        showsOnce("News 34")
    }

    @Test
    @Config(qualifiers = "h3000dp")
    fun aFirstPageThatFitsOnScreenLoadsTheNext() {
        launchApp("news" to (0..24).map { news(it) })
        compose.waitForText(HOME_TITLE)
        feed().performScrollToNode(hasText("News 24"))
    }

    @Test
    fun aShortFeedShowsWithoutACrash() {
        // Three documents are fewer than a full first page.
        launchApp("news" to (0..2).map { news(it) })
        compose.waitForText(HOME_TITLE)
        feed().performScrollToNode(hasText("News 2"))
        compose.onNodeWithText("News 2").assertIsDisplayed()
    }

    @Test
    fun categoriesFilterTheFeedAndAllBringsItBack() {
        launchApp(
            "news" to (0..24).map { news(it) },
            "category" to listOf("""{"name": "sport", "name_mn": "спорт"}"""),
            "category/sport/posts" to listOf(news(30))
        )
        compose.waitForText(HOME_TITLE)
        compose.onNodeWithText("Спорт").performClick()
        compose.waitForText("News 30")
        compose.onNodeWithText("News 0").assertDoesNotExist()
        compose.onNodeWithText("News 20").assertDoesNotExist() // the short list loads feed pages, into the feed only
        compose.onNodeWithText("Бүгд").performClick()
        compose.waitForText("News 0")
        compose.onNodeWithText("News 30").assertDoesNotExist()
    }

    @Test
    fun tappingACardOpensItsUrl() {
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        // With no custom-tabs service to bind to, the tap must end in a plain ACTION_VIEW intent
        // for the card's url.
        app.declareActionUnbindable("android.support.customtabs.action.CustomTabsService") // no browser here
        launchApp("news" to listOf(news(0)))
        compose.waitForText(HOME_TITLE)
        compose.onNodeWithText("News 0").performClick()
        // Robolectric records the activity intents the app starts instead of running them, and
        // this reads the next one.
        val intent = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://example.com/0"), intent.data)
    }
}
