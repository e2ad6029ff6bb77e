/*
 * Schedules and cancels the persisted periodic check job and posts the permission-change
 * notification. enable and disable keep the stored monitoring flag in line with the scheduler.
 * notify checks that flag again, so a monitor that has been switched off posts nothing. JOB_ID
 * serves as both the job id and the notification id, so each new notification replaces the last
 * one.
 */
package com.lanvovel.driveguard.monitor

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.lanvovel.driveguard.MainActivity
import com.lanvovel.driveguard.R
import com.lanvovel.driveguard.data.ScanStore
import com.lanvovel.driveguard.model.ChangeEvent

object Monitoring {
    const val CHANNEL = "permission_changes"
    /**
     * Changing this value means cancel no longer matches a job that was scheduled under the old
     * id.
     */
    const val JOB_ID = 4101

    fun enable(context: Context): Boolean {
        val scheduler = context.getSystemService(JobScheduler::class.java)
        val job = JobInfo.Builder(JOB_ID, ComponentName(context, MonitorJobService::class.java))
            .setPeriodic(15 * 60_000L)
            .setPersisted(true)
            .build()
        // The stored flag follows the scheduler's answer, so a rejected schedule leaves monitoring
        // off.
        val enabled = scheduler.schedule(job) == JobScheduler.RESULT_SUCCESS
        ScanStore(context).monitoring = enabled
        return enabled
    }

    fun disable(context: Context) {
        // The flag is cleared first, so a job that is already running sees monitoring off before
        // it notifies.
        ScanStore(context).monitoring = false
        context.getSystemService(JobScheduler::class.java).cancel(JOB_ID)
    }

    fun notificationsAvailable(context: Context): Boolean {
        // Below Android 13 no runtime permission is needed, so this part passes.
        val granted =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED
        val manager = context.getSystemService(NotificationManager::class.java)
        // A missing channel counts as unspecified, not NONE, so only a channel the user has muted
        // blocks posting.
        val importance = manager.getNotificationChannel(CHANNEL)?.importance ?: NotificationManager.IMPORTANCE_UNSPECIFIED
        return granted && manager.areNotificationsEnabled() && importance != NotificationManager.IMPORTANCE_NONE
    }

    fun notify(context: Context, changes: List<ChangeEvent>) {
        if (changes.isEmpty() || !ScanStore(context).monitoring) return
        val manager = context.getSystemService(NotificationManager::class.java)
        // The channel is created before the availability check, so it exists even when posting is
        // blocked.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL, "App permission changes", NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = "Scheduled local checks for apps with relevant permission declarations" },
        )
        if (!notificationsAvailable(context)) return
        // Fixed request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extra each time.
        val pending = PendingIntent.getActivity(
            context,
            1,
            Intent(context, MainActivity::class.java).putExtra("show_changes", true),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("Driving data permissions changed")
            .setContentText("${changes.size} app(s) to review. Permissions indicate potential access.")
            .setContentIntent(pending)
            .setAutoCancel(true)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .build()
        // A SecurityException from posting is swallowed, so the calling job still finishes
        // normally.
        try {
            manager.notify(JOB_ID, notification)
        } catch (_: SecurityException) {
        }
    }
}
