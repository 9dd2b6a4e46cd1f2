/*
 * Draws the navigation drawer's contents as one full-size column: a Home entry, a Details entry
 * and a dark-theme switch. Each entry compares currentRoute with its own route constant to decide
 * whether it shows as selected. When tapped, an entry navigates first and then closes the drawer.
 * The switch only reports taps, so the theme value stays with whoever owns isDark.
 */
package com.teldavik.infohub.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun AppDrawer(
    currentRoute: String,
    navigateHome: () -> Unit,
    navigateDetails: () -> Unit,
    closeDrawer: () -> Unit,
    modifier: Modifier = Modifier,
    toggleTheme: () -> Unit,
    isDark: Boolean
) {
    Column(modifier = modifier.fillMaxSize()) {
        DrawerButton("Home", currentRoute == InfohubDestinations.HOME_ROUTE) {
            navigateHome()
            closeDrawer()
        }
        DrawerButton("Details", currentRoute == InfohubDestinations.DETAILS) {
            navigateDetails()
            closeDrawer()
        }
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the label all of the row's free width, which pushes the switch to
            // the right edge.
            Text(text = "Dark theme", modifier = Modifier.weight(1f))
            // The new checked value is dropped. toggleTheme flips the state, and the switch shows
            // the change only once the caller passes the new isDark back in.
            Switch(checked = isDark, onCheckedChange = { toggleTheme() })
        }
    }
}

/**
 * The entry of the current route is selected: tinted with the primary colour.
 */
@Composable
private fun DrawerButton(label: String, isSelected: Boolean, action: () -> Unit) {
    val colors = MaterialTheme.colors
    Text(
        text = label,
        color = if (isSelected) colors.primary else colors.onSurface,
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isSelected) colors.primary.copy(alpha = 0.12f) else Color.Transparent)
            .selectable(selected = isSelected, onClick = action)
            .padding(16.dp)
    )
}
