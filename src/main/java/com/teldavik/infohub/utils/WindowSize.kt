/*
 * Names three window size classes: Compact, Medium and Expanded, in that order.
 */
package com.teldavik.infohub.utils

enum class WindowSize {
    Compact, Medium, Expanded
}
