package com.teldavik.infohub.ui.home

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

/**
 * Each lambda is built once and shared by every caller. Pairs 1–2 and 3–4 draw the same selected
 * button, passing getAllCat() twice; even ones add a Surface.
 */
object ComposableSingletonsHomeScreen {
  /**
   * The "All" category button, shown as selected.
   */
  internal val lambda1: @Composable@JvmSuppressWildcards () -> Unit = {
    CategoryButton(getAllCat(), getAllCat(), { }, true)
  }

  /**
   * lambda1 inside a Surface.
   */
  internal val lambda2: @Composable@JvmSuppressWildcards () -> Unit = { Surface { lambda1() } }

  /**
   * The "All" category button, shown as selected.
   */
  internal val lambda3: @Composable@JvmSuppressWildcards () -> Unit = {
    CategoryButton(getAllCat(), getAllCat(), { }, true)
  }

  /**
   * lambda3 inside a Surface.
   */
  internal val lambda4: @Composable@JvmSuppressWildcards () -> Unit = { Surface { lambda3() } }
}
