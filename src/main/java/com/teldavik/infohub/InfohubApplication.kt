/*
 * Marks the application class as Hilt's dependency-injection entry point for the app.
 */
package com.teldavik.infohub

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class InfohubApplication : Hilt_InfohubApplication()
