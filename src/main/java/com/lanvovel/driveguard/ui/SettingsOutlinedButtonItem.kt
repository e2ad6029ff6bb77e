/*
 * Renders a full-width outlined button that, when tapped, passes two intents to the caller's open
 * callback: the one from SystemActions.privacy() first and a general settings intent second.
 */
package com.lanvovel.driveguard.ui

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.lanvovel.driveguard.platform.SystemActions

/**
 * The LazyItemScope receiver means this can only be called inside a lazy list item block.
 */
@Composable
internal fun LazyItemScope.SettingsOutlinedButtonItem(open: (Intent, Intent?) -> Unit) {
    // Opens the privacy settings, falling back to the general system settings
    val onClick = remember(open) {
        { open(SystemActions.privacy(), Intent(Settings.ACTION_SETTINGS)) }
    }
    OutlinedButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Text("Theme stays on")
    }
}
