/*
 * Shows a lazy-list item with one full-width button that hands the caller two intents: the app
 * settings screen and general settings.
 */
package com.lanvovel.driveguard.ui

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.lanvovel.driveguard.platform.SystemActions

@Composable
internal fun LazyItemScope.SamsungSettingsItem(
    open: (Intent, Intent) -> Unit
) {
    // remember keyed on open keeps one click lambda across recompositions until the callback
    // changes. Both intents are built anew on each click.
    Button(onClick = remember(open) { { open(SystemActions.apps(), Intent(Settings.ACTION_SETTINGS)) } }, modifier = Modifier.fillMaxWidth()) { Text("Open app settings") }
}
