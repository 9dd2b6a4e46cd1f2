/*
 * Shared helpers for the tests. They build news documents as JSON, write collections to a temp
 * file that the firestore.data property names before each launch, wait for text, capture the
 * window and find the top-bar icons.
 */
package com.teldavik.infohub

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import com.teldavik.infohub.ui.MainActivity
import java.io.File

/**
 * Fixed once when the class loads, so every news item's age is measured from this moment rather
 * than from the time a test runs.
 */
val now = System.currentTimeMillis() / 1000

/** R.string.home_top_section_title: shown once the feed has loaded. */
const val HOME_TITLE = "Top stories for you"

/** News n was created n·3 minutes ago and is tagged with tags. */
fun news(n: Int, vararg tags: String) =
    """{"id": "n$n", "title": "News $n", "source": "Source $n", "createdAt": ${now - n * 180}, "wpm": "3",
       "url": "https://example.com/$n", "tags": [${tags.joinToString { "\"$it\"" }}]}"""

/** Starts MainActivity from the manifest on a Firestore stand-in that holds these collections. */
fun launchApp(vararg collections: Pair<String, List<String>>): ActivityScenario<MainActivity> {
    val data = File.createTempFile("firestore", ".json")
    // Each List<String> prints as [doc, doc], which is already a JSON array of the documents. The
    // result is an object such as {"news": [{...}]}.
    data.writeText(collections.joinToString(",", "{", "}") { (path, docs) -> "\"$path\": $docs" })
    // The store reads this property when it is built, so it must be set before the launch.
    System.setProperty("firestore.data", data.path)
    return ActivityScenario.launch(MainActivity::class.java)
}

fun ComposeTestRule.waitForText(text: String) =
    waitUntil(5_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** The window as drawn now (under @GraphicsMode(NATIVE)). */
fun Activity.drawWindow(): Bitmap {
    val view = window.decorView
    // The bitmap has the decor view's size, and drawing the view tree into it captures the window
    // as it is now.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    return bitmap
}

/** The top bar's icons: 0 opens the drawer, 1 search. */
fun ComposeTestRule.topBarIcon(index: Int): SemanticsNodeInteraction =
    onAllNodes(hasClickAction() and hasAnySibling(hasText("InfoHub")))[index]
