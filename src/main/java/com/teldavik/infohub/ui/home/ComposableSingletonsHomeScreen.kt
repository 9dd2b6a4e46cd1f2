package com.teldavik.infohub.ui.home

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

/**
 * Each lambda is built once and shared by every caller. Pairs 1–2 and 3–4 draw the same selected
 * button, passing getAllCat() twice; even ones add a Surface.
 */
object ComposableSingletonsHomeScreen {
  /**
   * Botão da categoria geral, marcado como selecionado.
   */
  internal val lambda1: @Composable@JvmSuppressWildcards () -> Unit = {
    CategoryButton(getAllCat(), getAllCat(), { }, true)
  }

  /**
   * O lambda1 dentro de um Surface.
   */
  internal val lambda2: @Composable@JvmSuppressWildcards () -> Unit = { Surface { lambda1() } }

  /**
   * Botão da categoria geral, marcado como selecionado.
   */
  internal val lambda3: @Composable@JvmSuppressWildcards () -> Unit = {
    CategoryButton(getAllCat(), getAllCat(), { }, true)
  }

  /**
   * O lambda3 dentro de um Surface.
   */
  internal val lambda4: @Composable@JvmSuppressWildcards () -> Unit = { Surface { lambda3() } }
}
