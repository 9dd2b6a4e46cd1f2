package com.teldavik.infohub.data.datastore

import androidx.datastore.preferences.core.booleanPreferencesKey

class DatastoreKeys {
//    Key to get Dark theme
    val isDark = booleanPreferencesKey("true")
}
