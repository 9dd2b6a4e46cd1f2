/*
 * Draws the app's top bar with a fixed title, a menu button and a search button; the caller
 * supplies both click actions and the shadow depth.
 */
package com.teldavik.infohub.ui

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

@Composable
fun AppTopBar(
    elevation:Dp,
    openDrawer: () -> Unit,
    navigateSearch : () -> Unit,

){
    // The bar uses the theme's surface colour, and its elevation is passed in, so each screen can
    // set its own shadow.
    TopAppBar(
        title = {
            Text(text = "InfoHub")

        },
        navigationIcon = {
            IconButton(
                onClick = openDrawer
            ) {
                Icon(imageVector = Icons.Filled.Menu, null)
            }
        },
        actions = {
            IconButton(onClick= navigateSearch) {
                Icon(imageVector = Icons.Filled.Search, null)
            }
        },
        backgroundColor = MaterialTheme.colors.surface,
        elevation = elevation,
    )
}
