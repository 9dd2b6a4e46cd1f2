/*
 * Walks one path through the search screen: opening it from the top bar, a two-word tag query, a
 * miss, and the two icons on the field.
 */
package com.teldavik.infohub

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SearchTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun searchListsTaggedNewsNewestFirstAndShowsMisses() {
        // "alpha beta" matches News 1 and News 3, whose tags are alpha and beta, but not News 2.
        // News 1 was created 3 minutes ago and News 3 nine, so News 1 is newer and must sit
        // higher, with the smaller top.
        launchApp("news" to listOf(news(3, "beta"), news(2, "gamma"), news(1, "alpha")))
        compose.waitForText(HOME_TITLE)
        compose.topBarIcon(1).performClick()
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("alpha beta")
        compose.waitForText("News 3")
        fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
        assertTrue(top("News 1") < top("News 3"))
        compose.onNodeWithText("News 2").assertDoesNotExist()

        // performTextReplacement replaces the whole field, so each query here stands on its own.
        field.performTextReplacement("zeta")
        compose.waitForText("No News Found on this tag")
        field.performTextReplacement("gamma")
        compose.waitForText("News 2")
        compose.onNodeWithText("No News Found on this tag").assertDoesNotExist()

        // These are the clickable children of the text field. Index 1 is expected to clear the
        // text, and index 0 to go back to home.
        val icons = compose.onAllNodes(hasClickAction() and hasParent(hasSetTextAction()))
        icons[1].performClick()
        field.assertTextEquals("")
        icons[0].performClick()
        compose.waitForText(HOME_TITLE)
    }
}
