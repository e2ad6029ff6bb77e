/*
 * Picks and renders one screen of an animated page switch from a string key, handing each screen
 * composable the current app state and a set of callbacks. The class only holds the ViewModel, the
 * hoisted selection, page and Samsung flags, and two host callbacks; the extension `invoke` reads
 * them during composition. User actions flow back out through those callbacks: selecting writes
 * the package name into `selectedState`, navigation writes `pageState` or `samsungState`, and
 * scanning or disabling calls into the ViewModel. Every branch reads `driveGuardState.value` while
 * composing, so a new scan result recomposes whichever screen is showing.
 */
package com.lanvovel.driveguard.ui

import android.content.Intent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.lanvovel.driveguard.DriveGuardState
import com.lanvovel.driveguard.DriveGuardViewModel
import com.lanvovel.driveguard.model.AppRecord

/**
 * The `openWith` callback takes a primary and a nullable second `Intent` and is passed unchanged
 * to the detail, Samsung and Settings screens. `beginMonitoring` is likewise passed straight
 * through, while ViewModel calls are wrapped in remembered lambdas.
 */
internal class DriveGuardScreenContent(
    private val model: DriveGuardViewModel,
    private val openWith: (Intent, Intent?) -> Unit,
    private val selectedState: MutableState<String?>,
    private val driveGuardState: State<DriveGuardState>,
    private val pageState: MutableState<String>,
    private val beginMonitoring: () -> Unit,
    private val samsungState: MutableState<Boolean>,
) {
/**
 * Renders the content for one [screen] of the app's animated page switch.
 *
 * The remembered callbacks are keyed on the hoisted states and the ViewModel they
 * capture; the current values are read only inside each callback body.
 */
@Composable
operator fun AnimatedContentScope.invoke(screen: String) {
    // Keys are matched exactly and case-sensitively ("Apps" but "detail"), so any unmatched
    // string, including a misspelt one, falls through to the Dashboard branch.
    when (screen) {
                        "Apps" -> {
                            val state = driveGuardState.value
                            // Only the package name is stored, not the `AppRecord`, so the detail
                            // branch looks up a fresh record from the latest scan on each
                            // recomposition.
                            val selectApp = remember(selectedState) {
                                { app: AppRecord -> selectedState.value = app.packageName }
                            }
                            val rescan = remember(model) { { model.scan() } }
                            AppsScreen(
                                state = state,
                                onSelect = selectApp,
                                onRescan = rescan,
                            )
                        }
                        "detail" -> {
                            val state = driveGuardState.value
                            // After Back clears the selection, this outgoing screen keeps the
                            // last selected app while it animates out.
                            val last = remember { mutableStateOf(selectedState.value) }
                            // Example: selecting "x.y" sets `last` to "x.y"; once the selection
                            // becomes null, the lookup still uses "x.y". If nothing was ever
                            // selected, both are null and the empty state shows.
                            val packageName = selectedState.value?.also { last.value = it } ?: last.value
                            // Null both before any scan result exists and when the selected
                            // package is no longer in the inventory, or nothing was selected.
                            val app = state.result?.apps
                                ?.firstOrNull { it.packageName == packageName }
                            if (app != null) {
                                val rescan = remember(model) { { model.scan() } }
                                AppDetails(
                                    app = app,
                                    state = state,
                                    onRescan = rescan,
                                    onOpenSystem = openWith,
                                )
                            } else {
                                // Shown instead of details whenever the lookup above fails, so
                                // this branch never passes a null app on.
                                LazyColumn(contentPadding = PagePadding) {
                                    item { EmptyState("Select an app first.") }
                                }
                            }
                        }
                        "samsung" -> {
                            val state = driveGuardState.value
                            // Same selection and rescan wiring as the Apps branch; only this
                            // screen also gets `openWith`.
                            val selectApp = remember(selectedState) {
                                { app: AppRecord -> selectedState.value = app.packageName }
                            }
                            val rescan = remember(model) { { model.scan() } }
                            SamsungScreen(
                                state = state,
                                onSelect = selectApp,
                                onRescan = rescan,
                                onOpenSystem = openWith,
                            )
                        }
                        "Changes" -> {
                            val state = driveGuardState.value
                            // A tapped change carries only its package name. Select that app
                            // if it's still in the inventory; otherwise fall back to the Apps
                            // tab and rescan rather than silently doing nothing.
                            val openChangedApp = remember(model, driveGuardState, selectedState, pageState) {
                                { packageName: String ->
                                    val present = driveGuardState.value.result?.apps
                                        ?.any { it.packageName == packageName } == true
                                    // The `== true` comparison turns a missing scan result (null)
                                    // into "not present", so a tap before any scan takes the
                                    // fallback path.
                                    if (present) {
                                        selectedState.value = packageName
                                    } else {
                                        // The page is switched to Apps before the scan is started,
                                        // so the rescan happens with the Apps tab as the active
                                        // page.
                                        pageState.value = "Apps"
                                        model.scan()
                                    }
                                }
                            }
                            ChangesScreen(state = state, onSelect = openChangedApp)
                        }
                        "Settings" -> {
                            val state = driveGuardState.value
                            // Disabling goes through the ViewModel, while enabling uses the
                            // host-supplied `beginMonitoring`.
                            val disableMonitoring = remember(model) { { model.disableMonitoring() } }
                            SettingsScreen(
                                state = state,
                                onBeginMonitoring = beginMonitoring,
                                onDisableMonitoring = disableMonitoring,
                                onOpenSystem = openWith,
                            )
                        }
                        else -> {
                            val state = driveGuardState.value
                            val rescan = remember(model) { { model.scan() } }
                            // Dashboard navigation uses two channels: Apps is reached by setting
                            // the page string, while the Samsung view is requested by raising the
                            // boolean `samsungState` flag rather than writing "samsung" into
                            // `pageState`.
                            val showApps = remember(pageState) { { pageState.value = "Apps" } }
                            val showSamsung = remember(samsungState) { { samsungState.value = true } }
                            Dashboard(
                                state = state,
                                onScan = rescan,
                                onOpenApps = showApps,
                                onOpenSamsung = showSamsung,
                            )
                        }
                    }
}
}
