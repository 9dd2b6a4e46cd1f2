package com.teldavik.infohub.data.datastore

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

private const val DATASTORE_NAME = "infohub"

/**
 * The delegate keeps one DataStore per process for this name; a second instance would conflict.
 */
val Context.appDatastore by preferencesDataStore(name = DATASTORE_NAME)
