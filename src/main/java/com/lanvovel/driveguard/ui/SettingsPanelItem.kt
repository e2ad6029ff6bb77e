/*
 * Draws a rounded settings card inside a lazy list item, with a heading, a monitoring switch and
 * two buttons that send system-settings intents through the open callback. The card keeps no state
 * of its own: the switch reads state.monitoring and hands changes to enable and disable. Each
 * button gives open a first intent and a second intent or null.
 */
package com.lanvovel.driveguard.ui

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanvovel.driveguard.DriveGuardState
import com.lanvovel.driveguard.platform.OverlayPermission

@Composable
internal fun LazyItemScope.SettingsPanel(
    state: DriveGuardState,
    open: (Intent, Intent?) -> Unit,
    context: Context,
    enable: () -> Unit,
    disable: () -> Unit
) {
    // The 18dp corner radius and the panel colour set the card's look; panel and muted are colours
    // defined outside this function.
    Surface(
        shape = RoundedCornerShape(18.dp),
        color = panel
    ) {
        // spacedBy(18dp) puts an equal gap between the heading, the switch row and each button.
        Column(
            Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            Text("SETTINGS", color = muted, fontSize = MaterialTheme.typography.labelMedium.fontSize, fontWeight = FontWeight.Black)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the text column all width the Switch does not need, so the
                // Switch keeps its natural size at the row's end.
                Column(Modifier.weight(1f)) {
                    Text("Control terminal", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Black)
                    Text("Launch protection remains available here without burying it in system settings.", color = muted, style = MaterialTheme.typography.bodySmall)
                }
                // The switch shows only state.monitoring. Toggling calls enable or disable,
                // and the switch moves only once that state changes.
                Switch(checked = state.monitoring, onCheckedChange = { if (it) enable() else disable() })
            }
            // Both intents are built from context; the overlay settings intent goes first and the
            // app settings intent second.
            OutlinedButton(onClick = { open(OverlayPermission.settingsIntent(context), OverlayPermission.appSettingsIntent(context)) }, modifier = Modifier.fillMaxWidth()) {
                Text("Layer permission")
            }
            // null is passed as the second argument here, so open receives no second intent for
            // accessibility settings.
            OutlinedButton(onClick = { open(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), null) }, modifier = Modifier.fillMaxWidth()) {
                Text("Input Marshal")
            }
        }
    }
}
