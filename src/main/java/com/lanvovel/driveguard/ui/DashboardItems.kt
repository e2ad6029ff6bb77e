package com.lanvovel.driveguard.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanvovel.driveguard.DriveGuardState
import com.lanvovel.driveguard.model.AccessTier
import com.lanvovel.driveguard.model.AppRecord
import com.lanvovel.driveguard.model.ScanResult

@Composable
internal fun LazyItemScope.DashboardHeader(state: DriveGuardState, onScan: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("Driving data access", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
        Text("Checks installed apps for permissions that could expose location, motion or vehicle data.", color = muted)
        ScanButton(state.scanning, onScan)
        Text("Last scan: ${timestamp(state.result?.completedAt ?: 0L)}", color = muted, style = MaterialTheme.typography.bodySmall)
        if (state.monitoring) {
            Text("Scheduled monitoring is on. Last scheduled check: ${timestamp(state.lastScheduled)}", color = muted, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/** Counts the enabled apps in each tier. */
@Composable
internal fun LazyItemScope.DashboardSummary(apps: List<AppRecord>, result: ScanResult, onOpenApps: () -> Unit) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp), color = panel) {
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("${apps.size} enabled of ${result.apps.size} installed apps checked", color = muted)
            AccessTier.entries.forEach { tier ->
                SummaryLine(tier.title, apps.count { it.tier == tier }.toString(), tierColor(tier))
            }
            OutlinedButton(onClick = onOpenApps, modifier = Modifier.fillMaxWidth()) { Text("Review apps") }
        }
    }
}

@Composable
internal fun LazyItemScope.DashboardSkipped(result: ScanResult) {
    InfoCard("Some packages could not be read", "${result.skipped} package(s) could not be inspected and are not counted above.")
}

@Composable
internal fun LazyItemScope.DashboardDivider() {
    HorizontalDivider(color = panel)
}

@Composable
internal fun LazyItemScope.DashboardFooter(onOpenSamsung: () -> Unit) {
    OutlinedButton(onClick = onOpenSamsung, modifier = Modifier.fillMaxWidth()) { Text("Find Samsung driving report") }
}
