/*
 * Tests the scheduled monitoring path without MainActivity: Monitoring.enable and
 * Monitoring.notify, and MonitorJobService started through Robolectric. An empty compose rule is
 * used, so an activity exists only when a test launches one, here from the notification's content
 * intent. Notifications are read from the shadow NotificationManager, and a job's end is seen
 * through the shadow service's finished flag. Some tests take a baseline scan with ScanRepository
 * before installing a package, so the next scan has something to compare.
 */
package com.lanvovel.driveguard

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.os.Looper
import android.os.Parcel
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import com.lanvovel.driveguard.data.ScanRepository
import com.lanvovel.driveguard.data.ScanStore
import com.lanvovel.driveguard.model.ChangeEvent
import com.lanvovel.driveguard.model.ChangeKind
import com.lanvovel.driveguard.monitor.MonitorJobService
import com.lanvovel.driveguard.monitor.Monitoring
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MonitorTest {
    @get:Rule(order = 0) val fresh = FreshViewModelFactory()
    @get:Rule(order = 1) val rule = createEmptyComposeRule()

    /**
     * A getter, so every read returns the notifications posted up to that moment.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Built from an empty Parcel, so a JobParameters object exists without the system scheduler
     * creating one.
     */
    private val params get() = JobParameters.CREATOR.createFromParcel(Parcel.obtain())

    /**
     * onStartJob must return true, meaning the work goes on elsewhere; the main looper is then run
     * until the service reports that the job finished.
     */
    private fun runJob() {
        val service = Robolectric.setupService(MonitorJobService::class.java)
        assertTrue(service.onStartJob(params))
        idleUntil { shadowOf(service).isJobFinished }
    }

    /**
     * Grants the notification permission, records a baseline scan and then installs New Tracker
     * after it. It returns the NEW event a later scan would describe for that package.
     */
    private fun changeSinceBaseline(): List<ChangeEvent> {
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ScanRepository.scan(context)
        install("com.example.new", "New Tracker", FINE to true)
        return listOf(ChangeEvent("com.example.new", "New Tracker", ChangeKind.NEW, 1, "1 granted"))
    }

    /**
     * The first run meets only Maps and posts nothing; New Tracker, installed after it, must give
     * exactly one notification.
     */
    @Test fun scheduledCheckRecordsTheTimeNotifiesAndTheNotificationOpensChanges() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        install("com.example.maps", "Maps", FINE to true)
        assertTrue(Monitoring.enable(context))
        runJob()
        assertTrue(notifications.isEmpty())
        install("com.example.new", "New Tracker", FINE to true)
        runJob()
        assertTrue(ScanStore(context).lastScheduledCheck > 0)
        val notification = notifications.single()
        assertEquals("Driving data permissions changed", notification.extras.getString(Notification.EXTRA_TITLE))
        // The notification's content intent must open MainActivity on the change history that
        // lists the new package.
        ActivityScenario.launch<MainActivity>(shadowOf(notification.contentIntent).savedIntent).use {
            rule.onNodeWithText("Change history").assertExists()
            rule.onNodeWithText("New Tracker").assertExists()
        }
    }

    /**
     * enable returns the scheduler's answer and stores the same value, so a refused job leaves
     * monitoring off.
     */
    @Test fun enableStoresWhatTheSchedulerAnswers() {
        assertTrue(Monitoring.enable(context))
        assertTrue(ScanStore(context).monitoring)
        shadowOf(context.getSystemService(JobScheduler::class.java)).failOnJob(Monitoring.JOB_ID)
        assertFalse(Monitoring.enable(context))
        assertFalse(ScanStore(context).monitoring)
    }

    /**
     * notify posts only when monitoring is on and the list is not empty; here one call with
     * changes gives one notification.
     */
    @Test fun notifyPostsOnlyChangesWhileMonitoring() {
        val changes = changeSinceBaseline()
        Monitoring.notify(context, changes)
        assertTrue(notifications.isEmpty())
        Monitoring.enable(context)
        Monitoring.notify(context, emptyList())
        assertTrue(notifications.isEmpty())
        Monitoring.notify(context, changes)
        assertEquals(1, notifications.size)
    }

    /**
     * With monitoring off the job returns false at once, so it starts no background work.
     */
    @Test fun theJobDoesNoWorkWithMonitoringOff() {
        assertFalse(Robolectric.setupService(MonitorJobService::class.java).onStartJob(params))
    }

    @Test fun aJobStoppedBeforeTheEndPostsNothing() {
        changeSinceBaseline()
        Monitoring.enable(context)
        val service = Robolectric.setupService(MonitorJobService::class.java)
        // Holding the scan lock keeps the run from finishing before the stop.
        synchronized(ReflectionHelpers.getStaticField<Any>(ScanRepository::class.java, "lock")) {
            // The run starts but blocks on the held lock, so it cannot finish before the stop.
            assertTrue(service.onStartJob(params))
            // True from onStopJob asks the scheduler to reschedule the job.
            assertTrue(service.onStopJob(params))
        }
        // Shuts the service's executor down and waits up to 10 seconds for the blocked run to end
        // once the lock is released.
        ReflectionHelpers.getField<ExecutorService>(service, "executor").run { shutdown(); awaitTermination(10, TimeUnit.SECONDS) }
        // Runs whatever the ended run handed back to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        // A stopped run posts nothing, leaves the check time at 0 and never reports the job as
        // finished.
        assertTrue(notifications.isEmpty())
        assertEquals(0L, ScanStore(context).lastScheduledCheck)
        assertFalse(shadowOf(service).isJobFinished)
    }
}
