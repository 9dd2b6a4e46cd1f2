/*
 * Checks rules that need no screen: the refresh indicator lasting two seconds, the label
 * boundaries of TimeUtils.formatTime, and safeSubList on a negative range.
 */
package com.teldavik.infohub

import android.os.Looper.getMainLooper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.Timestamp
import com.teldavik.infohub.ui.PostsViewModel
import com.teldavik.infohub.utils.TimeUtils
import com.teldavik.infohub.utils.safeSubList
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class RulesTest {

    @Test
    fun refreshShowsTheIndicatorForTwoSeconds() {
        val viewModel = PostsViewModel()
        viewModel.refresh()
        assertTrue(viewModel.isRefreshing.value)
        // Robolectric's main looper only advances when idled. The indicator must still show after
        // 1999 ms and be gone after exactly 2000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1_999))
        assertTrue(viewModel.isRefreshing.value)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1))
        assertFalse(viewModel.isRefreshing.value)
    }

    @Test
    fun timeLabelsAtTheirBounds() {
        val utils = TimeUtils()
        val now = System.currentTimeMillis() / 1000
        // ago builds a Timestamp the given number of seconds before now, with zero nanoseconds.
        fun ago(seconds: Long) = utils.formatTime(Timestamp(now - seconds, 0))
        assertEquals("just now", ago(59))
        assertEquals("a minute ago", ago(60))
        assertEquals("2 minutes ago", ago(120))
        // 2999 s still reads "49 minutes ago", while 3000 s, which is 50 minutes, already reads
        // "an hour ago".
        assertEquals("49 minutes ago", ago(50 * 60 - 1))
        assertEquals("an hour ago", ago(50 * 60))
        val today = LocalDate.now()
        if (today.dayOfMonth > 2) { // relative labels hold within the current month only
            // 13800 s is about 3.8 hours, and it is expected to read "3 hours ago", so partial
            // hours are dropped.
            assertEquals("3 hours ago", ago(3 * 3600 + 50 * 60))
            assertEquals("yesterday", ago(24 * 3600))
            assertEquals("2 days ago", ago(48 * 3600))
        }
        fun on(date: LocalDate) = utils.formatTime(Timestamp(date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), 0))
        // Picks the 5th of January, or of December when the current month is January, so the date
        // lies in another month of the same year. It is formatted without a year.
        val otherMonth = today.withMonth(if (today.monthValue == 1) 12 else 1).withDayOfMonth(5)
        assertEquals(otherMonth.format(DateTimeFormatter.ofPattern("MMM dd")), on(otherMonth))
        // A date in another year also shows its year.
        assertEquals("Mar 05, 2020", on(LocalDate.of(2020, 3, 5)))
    }

    @Test
    fun safeSubListFloorsANegativeEnd() {
        // Plain subList would throw on this range, while safeSubList is expected to return an
        // empty list.
        assertEquals(emptyList<Int>(), listOf(1, 2).safeSubList(-2, -1))
    }
}
