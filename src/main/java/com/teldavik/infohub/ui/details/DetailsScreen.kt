/*
 * Shows the details screen as a single card that holds only the app-name string resource, in the
 * h6 style.
 */
package com.teldavik.infohub.ui.details

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.teldavik.infohub.R

@Composable
fun TwitCard() {
    // The padding comes before fillMaxWidth, so it acts as a 16dp margin outside the card. The
    // Text's own padding is the inner spacing.
    Card(modifier = Modifier.padding(16.dp).fillMaxWidth()) {
        Text(
            text = stringResource(id = R.string.app_name),
            style = MaterialTheme.typography.h6,
            modifier = Modifier.padding(16.dp)
        )
    }
}
