/*
 * Two composable lambdas: the second places the first, which calls TwitCard, in a Surface.
 */
package com.teldavik.infohub.ui.details

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

internal val lambda1: @Composable () -> Unit = {
    TwitCard()
}

internal val lambda2: @Composable () -> Unit = {
    Surface(content = lambda1)
}
