/*
 * Builds the app's root Compose UI and its screens. DriveGuardApp collects the view model's state
 * flow in a lifecycle-aware way. It keeps navigation in saveable state (a tab name, a selected
 * package and a Samsung-screen flag) and hands those holders to the bottom bar and
 * DriveGuardContent inside a themed Scaffold. Each screen composable here builds a LazyColumn from
 * one DriveGuardState snapshot and reports user actions through callbacks rather than holding
 * navigation state itself. Opening system settings goes through SystemActions.open, and its result
 * is passed to model.message so it can show up as a snackbar.
 */
package com.lanvovel.driveguard.ui

import android.Manifest
import android.content.Intent
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvovel.driveguard.DriveGuardState
import com.lanvovel.driveguard.DriveGuardViewModel
import com.lanvovel.driveguard.model.AppRecord
import com.lanvovel.driveguard.model.ReviewGroup
import com.lanvovel.driveguard.model.reviewApps
import com.lanvovel.driveguard.model.reviewGroup
import com.lanvovel.driveguard.platform.SystemActions
import java.text.DateFormat
import java.util.Date

/**
 * startOnChanges only sets the first tab value. After a configuration change or process restore,
 * rememberSaveable brings back the saved tab and the flag no longer has any effect.
 */
@Composable
fun DriveGuardApp(model: DriveGuardViewModel, startOnChanges: Boolean = false) {
    // The State object itself is kept so DriveGuardContent can receive it and read the latest
    // value. The delegated state below reads .value each time it is used.
    val stateHolder = model.state.collectAsStateWithLifecycle()
    val state by stateHolder
    // Tabs are plain strings compared literally, and nestedVisible and the back handler treat
    // exactly "Dashboard" as the root. A changed spelling would leave back handling permanently
    // enabled.
    val tab = rememberSaveable { mutableStateOf(if (startOnChanges) "Changes" else "Dashboard") }
    val selectedPackage = rememberSaveable { mutableStateOf<String?>(null) }
    val samsung = rememberSaveable { mutableStateOf(false) }
    val context = LocalContext.current
    // The callback ignores whether the permission was granted, so a scan with true starts after
    // the dialog whatever the user chose.
    val notificationLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        model.scan(true)
    }
    // Notification permission only needs a runtime request on API 33 (TIRAMISU) and above. On
    // older devices, or once notifications are allowed, the scan starts at once. state is read
    // when the lambda runs, so it sees the current value.
    val beginMonitoring = {
        val needsNotificationPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !state.notificationsAllowed
        if (needsNotificationPermission) notificationLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        else model.scan(true)
    }
    val openSystem: (Intent, Intent?) -> Unit = { primary, fallback ->
        model.message(SystemActions.open(context, primary, fallback))
    }
    // Example: on the Apps tab with a package selected, the first back press clears the package
    // and the second returns to Dashboard. After that nestedVisible is false, so the next press is
    // left to the system.
    val nestedVisible = selectedPackage.value != null || samsung.value || tab.value != "Dashboard"
    // Back closes the innermost open view first, then returns to the dashboard
    BackHandler(enabled = nestedVisible) {
        when {
            selectedPackage.value != null -> selectedPackage.value = null
            samsung.value -> samsung.value = false
            else -> tab.value = "Dashboard"
        }
    }
    DriveGuardTheme {
        // The host state is not saveable. If the activity is recreated before a message is
        // cleared, the effect starts again for the still-set message and shows it again.
        val snackbarHostState = remember { SnackbarHostState() }
        // The effect is keyed on the message text. showSnackbar suspends until the snackbar is
        // dismissed, and only then is the message cleared. A new message restarts the effect and
        // cancels the one being shown, so its message(null) call is skipped. Posting the same text
        // again while it is still set does not show a second snackbar.
        LaunchedEffect(state.message) {
            state.message?.let {
                snackbarHostState.showSnackbar(it)
                model.message(null)
            }
        }
        // The bottom bar gets the same three mutable holders as the content, so both can change
        // navigation and read the same values. The Scaffold's inner padding is passed on so
        // content is not drawn under the bar.
        Scaffold(
            containerColor = background,
            snackbarHost = {
                DriveGuardSnackbar(snackbarHostState)
            },
            bottomBar = {
                DriveGuardBottomBar(selectedPackage, samsung, tab)
            },
        ) { padding ->
            DriveGuardContent(
                state = stateHolder,
                selected = selectedPackage,
                samsung = samsung,
                page = tab,
                model = model,
                open = openSystem,
                beginMonitoring = beginMonitoring,
                innerPadding = padding,
            )
        }
    }
}

/**
 * Shared by every LazyColumn in this file so all pages have the same margins.
 */
internal val PagePadding = PaddingValues(start = 20.dp, top = 14.dp, end = 20.dp, bottom = 24.dp)

/**
 * Zero means no check has happened yet and gets a fixed label. Any other value is treated as epoch
 * milliseconds and formatted with the default locale's short date and short time.
 */
internal fun timestamp(value: Long): String = if (value == 0L) "Not yet checked"
else DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(value))

@Composable
internal fun ScanButton(scanning: Boolean, onScan: () -> Unit) {
    // The button is disabled while a scan runs, so taps cannot ask for another scan until the
    // state reports scanning as false.
    Button(
        onClick = onScan,
        enabled = !scanning,
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 58.dp),
        shape = RoundedCornerShape(16.dp),
        contentPadding = PaddingValues(16.dp),
    ) {
        Text(
            if (scanning) "Inspecting installed apps…" else "Scan for Driving Data Access",
            fontWeight = FontWeight.Bold,
        )
    }
}

@Composable
internal fun Dashboard(
    state: DriveGuardState,
    onScan: () -> Unit,
    onOpenApps: () -> Unit,
    onOpenSamsung: () -> Unit,
) {
    // The header, divider and footer are always shown. The summary and skipped card appear only
    // once a scan result exists.
    LazyColumn(
        contentPadding = PagePadding,
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            DashboardHeader(state = state, onScan = onScan)
        }
        state.result?.let { result ->
            val enabledApps = result.apps.filter { it.enabled }
            item {
                DashboardSummary(apps = enabledApps, result = result, onOpenApps = onOpenApps)
            }
            // The skipped card appears only when the result counts at least one skipped app.
            if (result.skipped > 0) {
                item {
                    DashboardSkipped(result = result)
                }
            }
        }
        item { DashboardDivider() }
        item {
            DashboardFooter(onOpenSamsung = onOpenSamsung)
        }
    }
}

@Composable internal fun SummaryLine(
    label: String,
    value: String,
    color: Color = blue,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // weight(1f) lets the label take all leftover width and wrap, which keeps the bold value
        // at the right edge.
        Text(label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
        Text(value, color = color, fontSize = 22.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
internal fun AppsScreen(state: DriveGuardState, onSelect: (AppRecord) -> Unit, onRescan: () -> Unit) {
    // Query and filter are saveable strings, so they survive rotation. reviewApps filters the full
    // app list again on every recomposition.
    val query = rememberSaveable { mutableStateOf("") }
    val filter = rememberSaveable { mutableStateOf("All enabled") }
    val apps = state.result?.apps.orEmpty()
    val visible = reviewApps(apps, filter.value, query.value)
    LazyColumn(
        contentPadding = PagePadding,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            AppsTitle()
        }
        item {
            AppsSearchField(query = query)
        }
        item {
            AppsFilterRow(filter = filter)
        }
        item {
            AppsListHeader(apps = visible, filter = filter)
        }

        // With no result yet, the empty state offers a rescan. With a result but nothing passing
        // the filter or query, a no-matches note appears instead. The title, search, filter and
        // list header rows stay in both cases.
        if (state.result == null) item {
            AppsEmptyState(state = state, onRescan = onRescan)
        } else if (visible.isEmpty()) item {
            AppsNoMatches()
        }

        // Each review group is split into user apps first, then system apps
        ReviewGroup.entries.forEach { group ->
            val groupApps = visible.filter { it.reviewGroup == group }
            if (groupApps.isNotEmpty()) {
                // The group- and subgroup- prefixes keep header keys apart from the package-name
                // keys used for rows, since keys in one LazyColumn must not repeat.
                item(key = "group-${group.name}") {
                    AppsGroupHeader(group = group)
                }
                listOf(false, true).forEach { isSystem ->
                    val sectionApps = groupApps.filter { it.system == isSystem }
                    if (sectionApps.isNotEmpty()) {
                        item(key = "subgroup-${group.name}-$isSystem") {
                            AppsSubgroupHeader(isSystem = isSystem)
                        }
                        // Each app falls into exactly one group and one system/user section, so a
                        // package name appears as a row key at most once as long as the list has
                        // no repeated packages.
                        items(sectionApps, key = AppRecord::packageName) { app ->
                            AppsRow(app = app, onSelect = onSelect)
                        }
                    }
                }
            }
        }

        item { AppsFooter(state = state, onRescan = onRescan) }
    }
}

@Composable
internal fun AppDetails(
    app: AppRecord,
    state: DriveGuardState,
    onRescan: () -> Unit,
    onOpenSystem: (Intent, Intent?) -> Unit,
) {
    // Both toggles are keyed on the package name. When a different app is shown, they start
    // collapsed even if this composable stays in place.
    val showAll = rememberSaveable(app.packageName) { mutableStateOf(false) }
    val showRelevant = rememberSaveable(app.packageName) { mutableStateOf(false) }

    // Relevant permissions other than location and activity recognition
    val otherRelevant = app.relevant.filter {
        it.name !in setOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_BACKGROUND_LOCATION",
            "android.permission.ACTIVITY_RECOGNITION"
        )
    }

    LazyColumn(
        contentPadding = PagePadding,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item { AppDetailsHeader(app = app) }
        item { AppDetailsInfo(app = app, state = state) }
        item { AppDetailsActions(app = app, state = state, onOpenSystem = onOpenSystem) }
        item { AppDetailsSpacer() }
        item { AppDetailsNotice() }

        // The related toggle is hidden when no other relevant permission is left after the filter.
        if (otherRelevant.isNotEmpty()) {
            item { AppDetailsRelatedToggle(showRelevant = showRelevant, perms = otherRelevant) }
            if (showRelevant.value) {
                // The "related-" prefix, against "all-" below, keeps keys distinct when the same
                // permission is listed in both expanded sections at once.
                items(otherRelevant, key = { "related-${it.name}" }) { permission -> PermissionRow(permission) }
            }
        }

        item { AppDetailsPermissionsToggle(showAll = showAll) }
        if (showAll.value) {
            item { AppDetailsRecommendations(app = app) }
            item { AppDetailsRecommendationsExtra(app = app) }
            item { AppDetailsDivider() }
            // The vehicle-features card is added only when the app declares at least one feature.
            if (app.vehicleFeatures.isNotEmpty()) {
                item { AppDetailsVehicleFeatures(app = app) }
            }
            item { AppDetailsPermissionsHeader(app = app) }
            items(app.permissions, key = { "all-${it.name}" }) { p -> PermissionRow(p) }
        }

        item { AppDetailsFooter(state = state) }
        item { AppDetailsRescan(state = state, onRescan = onRescan) }
    }
}

@Composable
internal fun PermissionSummary(label: String, value: String) {
    Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
        Text(label, style = MaterialTheme.typography.labelMedium, color = muted)
        Text(
            value,
            fontWeight = FontWeight.SemiBold,
            // Granted access is highlighted
            color = if (value.contains("allowed", ignoreCase = true) && !value.startsWith("Not")) {
                amber
            } else {
                MaterialTheme.colorScheme.onSurface
            },
        )
    }
}

@Composable
internal fun SamsungScreen(
    state: DriveGuardState,
    onSelect: (AppRecord) -> Unit,
    onRescan: () -> Unit,
    onOpenSystem: (Intent, Intent?) -> Unit,
) {
    val apps = state.result?.apps.orEmpty()
    // Only apps flagged as driving-report candidates get a row here. The result is re-filtered on
    // each recomposition.
    val report = apps.filter { it.drivingReportCandidate }
    LazyColumn(
        contentPadding = PagePadding,
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            SamsungIntro()
        }

        item {
            SamsungNotice()
        }

        // Before any scan, an empty state with a rescan action is shown. After a scan with no
        // candidates, a separate no-candidates note appears instead, so the two cases never show
        // together.
        if (state.result == null) {
            item {
                SamsungEmptyState(state = state, onRescan = onRescan)
            }
        }

        if (state.result != null && report.isEmpty()) {
            item {
                SamsungNoCandidates()
            }
        }

        items(report, key = AppRecord::packageName) { app ->
            SamsungRow(app = app, onSelect = onSelect)
        }

        // The action card, help and footer do not depend on a scan result and are always shown.
        item { SamsungActionCard(onOpenSystem = onOpenSystem) }
        item { SamsungHelp(onOpenSystem = onOpenSystem) }
        item { SamsungFooter() }
    }
}

@Composable
internal fun ChangesScreen(state: DriveGuardState, onSelect: (String) -> Unit) {
    LazyColumn(
        contentPadding = PagePadding,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            ChangesHeader()
        }

        item {
            ChangesSubheader()
        }

        // The header rows stay when there are no events, and the empty note is added below them.
        if (state.events.isEmpty()) item {
            ChangesEmpty()
        }

        // Rows are keyed by list position, not by event. Each item gets its index and the whole
        // state and looks up its own event, and onSelect receives a String.
        items(state.events.indices.toList(), key = { it }) { index ->
            ChangeEventItem(index = index, state = state, onSelect = onSelect)
        }
    }
}

@Composable
internal fun SettingsScreen(
    state: DriveGuardState,
    onBeginMonitoring: () -> Unit,
    onDisableMonitoring: () -> Unit,
    onOpenSystem: (Intent, Intent?) -> Unit,
) {
    // The context is read here in composition and passed down, so SettingsPanel can use it outside
    // a composable scope.
    val context = LocalContext.current
    LazyColumn(
        contentPadding = PagePadding,
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            SettingsTitle()
        }

        item {
            // The enable and disable callbacks are passed through unchanged. This screen holds no
            // monitoring state of its own and only shows what is in state.
            SettingsPanel(
                state = state,
                open = onOpenSystem,
                context = context,
                enable = onBeginMonitoring,
                disable = onDisableMonitoring,
            )
        }

        item {
            SettingsSpacer()
        }

        item {
            SettingsPrivacy()
        }

        item {
            SettingsAbout(onOpenSystem = onOpenSystem)
        }

        item {
            SettingsFooter()
        }
    }
}
