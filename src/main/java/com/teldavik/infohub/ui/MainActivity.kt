/*
 * Sets up the app's only activity: Hilt injects the AppDatastore, and onCreate sorts the screen
 * width into a WindowSize. Both are handed to InfohubApp, which becomes the whole Compose content.
 */
package com.teldavik.infohub.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.teldavik.infohub.data.datastore.AppDatastore
import com.teldavik.infohub.utils.WindowSize
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Hilt fills this field during super.onCreate, so it is set before setContent reads it.
     */
    @Inject
    lateinit var appDatastore: AppDatastore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Width breakpoints of 600dp and 840dp, as in Material's window size classes.
        val width = resources.configuration.screenWidthDp
        // For example, 700dp falls into Medium and 900dp into Expanded, which the tests reach with
        // the qualifier w900dp.
        val windowSize = when {
            width < 600 -> WindowSize.Compact
            width < 840 -> WindowSize.Medium
            else -> WindowSize.Expanded
        }
        setContent {
            InfohubApp(appDatastore, windowSize)
        }
    }
}
