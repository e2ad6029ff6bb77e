/*
 * Drives MainActivity under Robolectric through the Compose test rule and checks three flows: the
 * change history built from successive scans, the monitoring switch, and the settings buttons. The
 * change test installs packages with the install helper and scans between installs. The first scan
 * leaves no change behind, and each later scan records what changed since the scan before it. The
 * monitoring test replays the notification permission result into the activity by hand, then reads
 * the pending jobs from the platform JobScheduler. The settings test reads each launched intent
 * from the activity's shadow.
 */
package com.lanvovel.driveguard

import android.Manifest
import android.app.job.JobScheduler
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.lanvovel.driveguard.model.ChangeKind
import com.lanvovel.driveguard.monitor.Monitoring
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChangesSettingsJobsTest {
    @get:Rule(order = 0) val fresh = FreshViewModelFactory()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Returns the top edge, in root coordinates, of the one node whose text contains the label, so
     * a smaller value means higher on screen; the label must match exactly one node.
     */
    private fun top(text: String) = rule.onNodeWithText(text, substring = true).fetchSemanticsNode().boundsInRoot.top

    @Test fun changesListEachKindNewestFirstAndATapOpensTheApp() {
        // Updated and Regrant exist before the first scan, which only sets the baseline, so the
        // Changes tab starts empty.
        install("com.example.updated", "Updated", FINE to true)
        install("com.example.regrant", "Regrant", FINE to false)
        rule.scanWith()
        rule.tab("Changes")
        rule.onNodeWithText("No changes recorded").assertExists()
        // Installed after the baseline, so the second scan reports it as NEW.
        install("com.example.new", "New", FINE to true)
        // scanWith clicks the scan button by its text, so the Dashboard tab is shown again first.
        rule.tab("Dashboard")
        rule.scanWith()
        // Version 2 makes Updated an UPDATED change and the newly granted FINE makes Regrant a
        // PERMISSIONS change, both from the third scan.
        install("com.example.updated", "Updated", FINE to true, version = 2)
        install("com.example.regrant", "Regrant", FINE to true)
        rule.scanWith()
        rule.tab("Changes")
        // Events from the third scan must sit above the NEW event from the second scan, since the
        // list shows the newest first.
        assertTrue(top(ChangeKind.PERMISSIONS.label) < top(ChangeKind.NEW.label))
        assertTrue(top(ChangeKind.UPDATED.label) < top(ChangeKind.NEW.label))
        // Tapping the row opens the app's details, which show the package name.
        rule.onNodeWithText("Regrant").performClick()
        rule.onNodeWithText("com.example.regrant").assertExists()
    }

    /**
     * The switch first asks for POST_NOTIFICATIONS; only after a granted result does monitoring
     * turn on and a job get scheduled.
     */
    @Test fun switchTurnsMonitoringOnThroughThePermissionRequestAndOff() {
        val scheduler = context.getSystemService(JobScheduler::class.java)
        rule.tab("Settings")
        rule.onNode(isToggleable()).performClick()
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // The grant goes into the shadow application before the result is delivered, so any
        // permission check made while handling the result sees it as granted.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Permission callbacks belong on the main thread, so the result is delivered there.
        rule.runOnUiThread {
            @Suppress("DEPRECATION")
            rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        // Monitoring turns on after the callback returns, so the view model state is polled for up
        // to 10 seconds.
        rule.waitUntil(10_000) { rule.model().state.value.monitoring }
        rule.onNodeWithText("Monitoring enabled. Android schedules checks; timing may vary.").assertExists()
        // single() fails on zero or on several pending jobs, so exactly one job with the
        // monitoring id must exist.
        assertEquals(Monitoring.JOB_ID, scheduler.allPendingJobs.single().id)
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("Scheduled monitoring is off.").assertExists()
        // Switching off must also cancel the job, leaving no pending jobs at all.
        assertTrue(scheduler.allPendingJobs.isEmpty())
    }

    /**
     * Each label is paired with the settings action its button must launch.
     */
    @Test fun settingsButtonsStartTheirSystemScreens() {
        rule.tab("Settings")
        listOf(
            "Layer permission" to Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            "Input Marshal" to Settings.ACTION_ACCESSIBILITY_SETTINGS,
            "Theme stays on" to Settings.ACTION_PRIVACY_SETTINGS,
        ).forEach { (label, action) ->
            rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(label))
            // The row is scrolled into view first, because it may lie below the visible part of
            // the settings list.
            rule.onNodeWithText(label).performClick()
            // nextStartedActivity removes the intent it returns, so each pass checks only the
            // launch its own click caused.
            assertEquals(action, shadowOf(rule.activity).nextStartedActivity.action)
        }
    }
}
