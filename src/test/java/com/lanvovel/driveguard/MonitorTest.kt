package com.lanvovel.driveguard

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobParameters
import android.os.Looper
import android.os.Parcel
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import com.lanvovel.driveguard.data.ScanStore
import com.lanvovel.driveguard.monitor.MonitorJobService
import com.lanvovel.driveguard.monitor.Monitoring
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MonitorTest {
    @get:Rule(order = 0) val fresh = FreshViewModelFactory()
    @get:Rule(order = 1) val rule = createEmptyComposeRule()

    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    private fun runJob() {
        val service = Robolectric.setupService(MonitorJobService::class.java)
        assertTrue(service.onStartJob(JobParameters.CREATOR.createFromParcel(Parcel.obtain())))
        val until = System.currentTimeMillis() + 10_000
        while (!shadowOf(service).isJobFinished && System.currentTimeMillis() < until) shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(service).isJobFinished)
    }

    @Test fun scheduledCheckRecordsTheTimeNotifiesAndTheNotificationOpensChanges() {
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        install("com.example.maps", "Maps", FINE to true)
        assertTrue(Monitoring.enable(context))
        runJob()
        assertTrue(notifications.isEmpty())
        install("com.example.new", "New Tracker", FINE to true)
        runJob()
        assertTrue(ScanStore(context).lastScheduledCheck > 0)
        val notification = notifications.single()
        assertEquals("Driving data permissions changed", notification.extras.getString(Notification.EXTRA_TITLE))
        ActivityScenario.launch<MainActivity>(shadowOf(notification.contentIntent).savedIntent).use {
            rule.onNodeWithText("Change history").assertExists()
            rule.onNodeWithText("New Tracker").assertExists()
        }
    }
}
