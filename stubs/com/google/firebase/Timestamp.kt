// Stand-in for Firebase's Timestamp (Firebase is not served here): a point in time, seconds and
// nanoseconds since the epoch.
package com.google.firebase

import java.util.Date

/**
 * Unlike Firebase's Timestamp, this one checks neither value's range and exposes neither value.
 */
class Timestamp(private val seconds: Long, private val nanoseconds: Int) {

    fun toDate(): Date = Date(seconds * 1000 + nanoseconds / 1_000_000)

    companion object {
        @JvmStatic
        fun now(): Timestamp {
            val millis = System.currentTimeMillis()
            return Timestamp(millis / 1000, (millis % 1000).toInt() * 1_000_000)
        }
    }
}
