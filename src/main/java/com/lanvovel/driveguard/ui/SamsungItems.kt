package com.lanvovel.driveguard.ui

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanvovel.driveguard.DriveGuardState
import com.lanvovel.driveguard.model.AppRecord

@Composable
internal fun LazyItemScope.SamsungIntro() {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Samsung driving report", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
        Text("Some Galaxy phones include a driving report feature. Installed apps whose name or package mentions a driving or drive report are listed here.", color = muted)
    }
}

@Composable
internal fun LazyItemScope.SamsungNotice() = FixedContent.findFeatureInfo(this)

@Composable
internal fun LazyItemScope.SamsungEmptyState(state: DriveGuardState, onRescan: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("No scan yet. Scan to look for a driving report app.", color = muted)
        SamsungScanItem(state, onRescan)
    }
}

@Composable
internal fun LazyItemScope.SamsungNoCandidates() {
    InfoCard("No driving report app found", "No installed app name or package mentions a driving report. The feature may be absent or part of another app.")
}

@Composable
internal fun LazyItemScope.SamsungRow(app: AppRecord, onSelect: (AppRecord) -> Unit) {
    AppRow(app, SamsungSelectAction(onSelect, app))
}

@Composable
internal fun LazyItemScope.SamsungActionCard(onOpenSystem: (Intent, Intent?) -> Unit) {
    Button(
        onClick = { onOpenSystem(Intent(Settings.ACTION_SETTINGS), null) },
        modifier = Modifier.fillMaxWidth(),
        content = FixedContent.samsungSettingsLabel,
    )
}

@Composable
internal fun LazyItemScope.SamsungHelp(onOpenSystem: (Intent, Intent?) -> Unit) {
    SamsungSettingsItem(onOpenSystem)
}

@Composable
internal fun LazyItemScope.SamsungFooter() = FixedContent.permissionsNote(this)
