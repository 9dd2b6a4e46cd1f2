/*
 * Unlike the other tests, this class uses createAndroidComposeRule, so the activity starts before
 * the test body runs. The data path therefore has to be set while the instance is built, which is
 * why it is set in init, an initializer that comes before the rule field.
 */
package com.teldavik.infohub

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.teldavik.infohub.ui.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start in its host (see README): launches MainActivity from the manifest on the data
 * file that -Dfirestore.data names, waits for the feed, saves the window as a PNG (-Dshot) and
 * prints the texts on screen.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    init {
        // Keeps a -Dfirestore.data value given on the command line, and falls back to the sample
        // file otherwise.
        System.setProperty("firestore.data", System.getProperty("firestore.data") ?: "stubs/firestore-sample.json")
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitUntil(10_000) {
            // The title is read from resources here, not from HOME_TITLE, and the wait allows up
            // to 10 s.
            compose.onAllNodesWithText(compose.activity.getString(R.string.home_top_section_title))
                .fetchSemanticsNodes().isNotEmpty()
        }
        val bitmap = compose.activity.drawWindow()
        val shot = File(System.getProperty("shot") ?: "target/infohub.png")
        // PNG is lossless, so the quality value of 100 has no effect.
        shot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${shot.absolutePath}")
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .filter { it.boundsInWindow.right > 0 } // the closed drawer lies left of the window
            .flatMap { it.config[SemanticsProperties.Text] }
            .forEach { println(it) }
    }
}
