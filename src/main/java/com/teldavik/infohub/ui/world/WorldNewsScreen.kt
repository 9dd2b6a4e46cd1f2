/*
 * Declares an empty class, marked as stable for Compose, with no members.
 */
package com.teldavik.infohub.ui.world

import androidx.compose.runtime.Stable

@Stable
class WorldNewsScreen
