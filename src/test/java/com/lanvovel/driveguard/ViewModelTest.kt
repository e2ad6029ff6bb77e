/*
 * Tests DriveGuardViewModel built directly on the test Application, with no activity. Each scan
 * starts work elsewhere, and scanned() runs the main looper until the state's scanning flag
 * clears. The tests cover a failed scan, a scan requested while another runs, and refreshOnResume
 * before and after a first result.
 */
package com.lanvovel.driveguard

import android.app.Application
import android.app.job.JobScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewModelTest {
    /**
     * Created before each test method runs, so every test starts with no result.
     */
    private val model = DriveGuardViewModel(context as Application)

    /**
     * Waits, up to idleUntil's 10 seconds, for the scanning flag to clear.
     */
    private fun scanned() { idleUntil { !model.state.value.scanning } }

    @Test fun aFailedScanKeepsThePreviousResultAndSaysSo() {
        model.scan()
        scanned()
        val previous = model.state.value.result
        // A permission without a name is a package that the scan cannot read.
        install("com.example.broken", "Broken", FINE to true).apply { requestedPermissions = arrayOf(null) }
        // This scan fails on the package whose permission name is null.
        model.scan()
        scanned()
        // assertSame checks identity, so the earlier result object is kept and not replaced with a
        // copy.
        assertSame(previous, model.state.value.result)
        assertEquals("The scan could not complete. Previous results are retained. Please try again.", model.state.value.message)
    }

    @Test fun aScanAskedForWhileOneRunsIsDropped() {
        model.scan()
        // This request arrives while the first scan runs and is dropped, so its enableMonitoring
        // never takes effect and no job is scheduled.
        model.scan(enableMonitoring = true)
        scanned()
        assertFalse(model.state.value.monitoring)
        assertTrue(context.getSystemService(JobScheduler::class.java).allPendingJobs.isEmpty())
    }

    @Test fun refreshOnResumeRescansOnlyAfterAFirstResult() {
        // No scan has produced a result yet, so nothing starts.
        model.refreshOnResume()
        assertFalse(model.state.value.scanning)
        model.scan()
        scanned()
        model.refreshOnResume()
        // After a result exists, the call starts a scan right away.
        assertTrue(model.state.value.scanning)
    }
}
