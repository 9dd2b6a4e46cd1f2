/*
 * Keeps the dark-theme setting in a Preferences DataStore reached through the application context.
 * The setting is read as a Flow and flipped inside one edit transaction, and an unset value counts
 * as dark.
 */
package com.teldavik.infohub.data.datastore

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private const val DATASTORE_NAME = "infohub"

val Context.appDatastore by preferencesDataStore(name = DATASTORE_NAME)

class AppDatastore @Inject constructor(@ApplicationContext private val context: Context) {


//    DataStore Keys
    private val keys = DatastoreKeys()

//    Toggle Dark theme
    suspend fun toggleDarkTheme() {
        context.appDatastore.edit { preference ->
            val isDark = preference[keys.isDark] ?: true
            // An unset value reads as true, so the first toggle stores false.
            preference[keys.isDark] = !isDark
        }
    }

//    Get is dark value
    val isDark: Flow<Boolean>
        get() = context.appDatastore.data.map { preferences ->
            preferences[keys.isDark] ?: true
        }

}
