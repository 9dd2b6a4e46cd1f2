/*
 * Takes a sublist after clamping both bounds into the list's range.
 */
package com.teldavik.infohub.utils

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

fun <T> List<T>.safeSubList(fromIndex: Int, toIndex: Int): List<T> {
    val safeStart = fromIndex.coerceAtLeast(0).coerceAtMost(size)
    val safeEnd = toIndex.coerceAtLeast(0).coerceAtMost(size)
    // A start above the end, e.g. (5, 2), still throws from subList.
    return subList(safeStart, safeEnd)
}
