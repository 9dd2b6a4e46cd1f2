/*
 * Defines key-based suspend operations that put and get string, boolean and int values.
 */
package com.teldavik.infohub.data.datastore

interface DataStoreRepository {
    suspend fun putString(key: String, value: String)
    suspend fun putBoolean(key: String, value: Boolean)
    suspend fun putInt(key: String, value: Int)
    suspend fun getString(key: String): String
    suspend fun getInt(key: String): Int
    suspend fun getBoolean(key: String): Boolean
}
