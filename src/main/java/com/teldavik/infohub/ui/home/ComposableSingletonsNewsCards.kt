package com.teldavik.infohub.ui.home

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

/**
 * Each lambda is built once and shared. lambda1 and lambda3 draw the same card from getTestPost();
 * lambda2 and lambda4 wrap them in a Surface for its themed background.
 */
object ComposableSingletonsNewsCards {
  /**
   * A news card showing the test post.
   */
  internal val lambda1: @Composable@JvmSuppressWildcards () -> Unit = { NewsCard(getTestPost()) }

  /**
   * lambda1 inside a Surface.
   */
  internal val lambda2: @Composable@JvmSuppressWildcards () -> Unit = { Surface { lambda1() } }

  /**
   * A news card showing the test post.
   */
  internal val lambda3: @Composable@JvmSuppressWildcards () -> Unit = { NewsCard(getTestPost()) }

  /**
   * lambda3 inside a Surface.
   */
  internal val lambda4: @Composable@JvmSuppressWildcards () -> Unit = { Surface { lambda3() } }
}
