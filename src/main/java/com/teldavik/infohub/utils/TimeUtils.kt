/*
 * Formats a Firebase timestamp for display: within the current month and year it gives a relative
 * phrase like "5 minutes ago", otherwise "MMM dd" for this year or "MMM dd, yyyy" for other years,
 * using the default locale and time zone.
 */
package com.teldavik.infohub.utils

import androidx.compose.runtime.Stable
import com.google.firebase.Timestamp
import java.text.SimpleDateFormat
import java.util.Date

@Stable
class TimeUtils {

    fun formatTime(timestamp: Timestamp): String {

        val currentYear = getSimpleFormat("yyyy").format(Date())
        val currentMonth = getSimpleFormat("MMM").format(Date())
        var formatYearString = getSimpleFormat("MMM dd, yyyy").format(timestamp.toDate())
        val formatMonthYearString = getSimpleFormat("MMM dd").format(timestamp.toDate())
        // Truncates to whole seconds before the gap is measured.
        val newFormatTimeLong = timestamp.toDate().time / 1000 * 1000
        val currentTime = System.currentTimeMillis()


        if (formatYearString.contains(currentYear)) {
            formatYearString = formatMonthYearString

            // Only the month abbreviation is compared, so the day is ignored.
            if (formatMonthYearString.contains(currentMonth)) {

                return if (currentTime - newFormatTimeLong < 1000 * 60) { // if less than 1 minute
                    "just now"
                } else if ((currentTime - newFormatTimeLong) < 120000) {
                    "a minute ago"
                } else if ((currentTime - newFormatTimeLong) < 3000000) { // less than 50 minutes
                    "${(currentTime - newFormatTimeLong) / (1000 * 60)} minutes ago"
                } else if ((currentTime - newFormatTimeLong) < 5400000) { // less than 1 hour 30 minutes
                    "an hour ago"
                } else if ((currentTime - newFormatTimeLong) < (3600000 * 24)) {
                    "${(currentTime - newFormatTimeLong) / (1000 * 60 * 60)} hours ago"
                } else if ((currentTime - newFormatTimeLong) < (3600000 * 48)) {
                    "yesterday"
                } else {
                    "${(currentTime - newFormatTimeLong) / (1000 * 60 * 60 * 24)} days ago"
                }
            }
        }

        return formatYearString

    }

    /**
     * Each call builds a new formatter with the default locale.
     */
    private fun getSimpleFormat(pattern: String): SimpleDateFormat {
        return SimpleDateFormat(pattern)
    }

}
