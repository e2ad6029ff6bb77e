/*
 * Draws the main screen: a header row, a progress bar while a scan runs, and an animated body that
 * shows one screen at a time. Navigation lives in three caller-owned states: the selected value,
 * the Samsung flag and the page name. The body chooses the selected value first, then the Samsung
 * flag, then the page. It passes the chosen screen name to DriveGuardScreenContent, which gets the
 * same states and callbacks, so screens navigate by writing them.
 */
package com.lanvovel.driveguard.ui

import android.content.Intent
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanvovel.driveguard.DriveGuardState
import com.lanvovel.driveguard.DriveGuardViewModel

@Composable
internal fun DriveGuardContent(
    innerPadding: PaddingValues,
    selected: MutableState<String?>,
    samsung: MutableState<Boolean>,
    state: State<DriveGuardState>,
    page: MutableState<String>,
    model: DriveGuardViewModel,
    open: (Intent, Intent?) -> Unit,
    beginMonitoring: () -> Unit
) {
    Column(modifier = Modifier.padding(paddingValues = innerPadding).fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The shield appears only at top level; once a selection or the Samsung flag is set,
            // the back button takes its place.
            if (selected.value == null && !samsung.value) {
                ShieldMark(modifier = Modifier.size(34.dp))
            } else {
                TextButton(
                    // Back leaves the detail view first, otherwise the Samsung view
                    onClick = {
                        if (selected.value != null) selected.value = null else samsung.value = false
                    },
                    contentPadding = PaddingValues(0.dp)
                ) { Text("←", fontWeight = FontWeight.Bold, fontSize = 28.sp) }
            }
            // weight(1f) gives the title column all spare width, which pushes OFFLINE to the right
            // edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = "DriveGuard", fontWeight = FontWeight.Bold, fontSize = 23.sp)
                Text(text = "ON-DEVICE PRIVACY", color = muted, fontSize = 9.sp, letterSpacing = 1.6.sp)
            }
            Text(text = "OFFLINE", color = mint, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
        }
        // The bar is composed only while scanning is true, so it leaves the layout when a scan
        // ends.
        if (state.value.scanning) LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = blue)
        // Order matters: if a value is selected while the Samsung flag is true, "detail" wins.
        // Back then clears the selection first, which returns the body to "samsung".
        AnimatedContent(
            targetState = when {
                selected.value != null -> "detail"
                samsung.value -> "samsung"
                else -> page.value
            },
            label = "navigation"
        ) { screen -> with(DriveGuardScreenContent(model, open, selected, state, page, beginMonitoring, samsung)) { invoke(screen) } }
    }
}
