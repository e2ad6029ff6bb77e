/*
 * Runs the periodic job that scans on a single worker thread and posts change notifications while
 * monitoring is on. onStartJob submits the work and reports it as ongoing, and the worker hands
 * jobFinished back to the main thread. onStopJob and onDestroy set the current run's stop flag, so
 * a late result neither records a check time, notifies, nor finishes the job.
 */
package com.lanvovel.driveguard.monitor

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Handler
import android.os.Looper
import com.lanvovel.driveguard.data.ScanRepository
import com.lanvovel.driveguard.data.ScanStore
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean

class MonitorJobService : JobService() {
    private var task: Future<*>? = null
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var stopped = AtomicBoolean(false)

    override fun onStartJob(params: JobParameters): Boolean {
        // Returning false tells the scheduler that no work is pending.
        if (!ScanStore(this).monitoring) return false
        // Each run keeps its own stop flag, so a later run does not revive an earlier one.
        val runStopped = AtomicBoolean(false)
        stopped = runStopped
        task = executor.submit {
            var retry = false
            try {
                val result = ScanRepository.scan(applicationContext)
                // Monitoring is read again because it may have been switched off during the scan.
                if (!runStopped.get() && ScanStore(this).monitoring) {
                    ScanStore(this).lastScheduledCheck = System.currentTimeMillis()
                    Monitoring.notify(applicationContext, result.second)
                }
            } catch (_: Exception) {
                retry = true
            }
            Handler(Looper.getMainLooper()).post {
                // A stopped run skips jobFinished, because the system has already ended that job.
                if (!runStopped.get()) jobFinished(params, retry && ScanStore(this).monitoring)
            }
        }
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        stopped.set(true)
        task?.cancel(true)
        // Returning true asks for a reschedule, which happens only while monitoring stays enabled.
        return ScanStore(this).monitoring
    }

    override fun onDestroy() {
        stopped.set(true)
        // shutdownNow interrupts a scan that is still running.
        executor.shutdownNow()
        super.onDestroy()
    }
}
