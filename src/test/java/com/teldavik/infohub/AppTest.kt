/*
 * Robolectric UI tests that start the whole MainActivity on test Firestore data and drive it
 * through semantics. They cover the start screen, drawer navigation in both directions, a drawer
 * that stays shut on an expanded window, and the dark-theme choice surviving a restart. Native
 * graphics mode lets topBarIsDark read real pixels from the drawn window. Every test first waits
 * for HOME_TITLE, the sign that the feed has loaded.
 */
package com.teldavik.infohub

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.teldavik.infohub.ui.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Whether the top bar, right of its title, is drawn dark. */
    private fun ActivityScenario<MainActivity>.topBarIsDark(): Boolean {
        val bounds = compose.onNodeWithText("InfoHub").fetchSemanticsNode().boundsInWindow
        var pixel = 0
        // Samples the top bar's background 20px right of the title's right edge, at the title's
        // vertical centre. onActivity runs the block before it returns, so pixel is set by the
        // time the next line reads it.
        onActivity { pixel = it.drawWindow().getPixel(bounds.right.toInt() + 20, bounds.center.y.toInt()) }
        // A luminance below one half counts as dark.
        return Color(pixel).luminance() < 0.5f
    }

    @Test
    fun startsOnTheHomeFeed() {
        launchApp("news" to listOf(news(0)))
        compose.waitForText(HOME_TITLE)
        compose.onNodeWithText("News 0").assertIsDisplayed()
        compose.onNodeWithText("InfoHub").assertIsDisplayed()
    }

    @Test
    fun drawerNavigatesToDetailsAndHome() {
        launchApp("news" to listOf(news(0)))
        compose.waitForText(HOME_TITLE)
        // Icon 0 opens the drawer, as topBarIcon documents.
        compose.topBarIcon(0).performClick()
        compose.onNodeWithText("Home").assertIsDisplayed().assertIsSelected()
        compose.onNodeWithText("Details").performClick()
        compose.waitForIdle()
        // Choosing an entry also closes the drawer, so its label is no longer displayed, while the
        // top bar's title stays.
        compose.onNodeWithText("Details").assertIsNotDisplayed()
        compose.onNodeWithText(HOME_TITLE).assertDoesNotExist()
        compose.onNodeWithText("InfoHub").assertIsDisplayed()

        // On the default compact window, a right swipe opens the drawer again, and Details must
        // now be the selected entry.
        compose.onRoot().performTouchInput { swipeRight() }
        compose.onNodeWithText("Details").assertIsDisplayed().assertIsSelected()
        compose.onNodeWithText("Home").performClick()
        compose.waitForText(HOME_TITLE)
        compose.onNodeWithText("News 0").assertIsDisplayed()
    }

    @Test
    @Config(qualifiers = "w900dp-h700dp")
    fun drawerStaysClosedOnAnExpandedWindow() {
        launchApp("news" to listOf(news(0)))
        compose.waitForText(HOME_TITLE)
        compose.onNodeWithText(HOME_TITLE).performTouchInput { swipeRight() }
        compose.waitForIdle()
        compose.onNodeWithText("Dark theme").assertIsNotDisplayed()
    }

    @Test
    fun darkThemeIsTheDefaultAndTheSwitchChoiceSurvivesARestart() {
        val scenario = launchApp("news" to listOf(news(0)))
        compose.waitForText(HOME_TITLE)
        assertTrue(scenario.topBarIsDark())
        compose.topBarIcon(0).performClick()
        compose.onNode(isToggleable()).assertIsOn().performClick()
        // Polls for up to 5 s until some node reports off, so the choice has been applied before
        // the activity is recreated.
        compose.waitUntil(5_000) { compose.onAllNodes(isOff()).fetchSemanticsNodes().isNotEmpty() }

        // Recreating the activity rebuilds it, so a light top bar afterwards shows that the choice
        // was kept rather than reset.
        scenario.recreate()
        compose.waitForText(HOME_TITLE)
        assertFalse(scenario.topBarIsDark())
        // The closed drawer's switch is still in the semantics tree, so it can be found and
        // clicked without opening the drawer.
        compose.onNode(isToggleable()).assertIsOff().performClick() // back to dark for the other tests
        compose.waitUntil(5_000) { compose.onAllNodes(isOn()).fetchSemanticsNodes().isNotEmpty() }
    }
}
