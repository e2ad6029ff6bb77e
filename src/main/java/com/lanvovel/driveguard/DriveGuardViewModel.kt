/*
 * Keeps the screen state in a StateFlow that starts from ScanStore and Monitoring, and replaces it
 * with copy after each action. scan runs ScanRepository.scan on the IO dispatcher, then may enable
 * monitoring or notify, and re-reads events and schedule time from the store. The scanning flag
 * blocks overlapping scans, and a failure keeps the previous result.
 */
package com.lanvovel.driveguard

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lanvovel.driveguard.data.ScanRepository
import com.lanvovel.driveguard.data.ScanStore
import com.lanvovel.driveguard.monitor.Monitoring
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DriveGuardViewModel(app: Application) : AndroidViewModel(app) {
    private val store = ScanStore(app)
    /**
     * Read once at construction; result starts null, so nothing is scanned until asked.
     */
    private val mutable = MutableStateFlow(DriveGuardState(
        monitoring = store.monitoring,
        events = store.events(),
        notificationsAllowed = Monitoring.notificationsAvailable(app),
        lastScheduled = store.lastScheduledCheck
    ))
    val state: StateFlow<DriveGuardState> = mutable.asStateFlow()

    fun message(message: String?) { mutable.value = mutable.value.copy(message = message) }

    fun refreshOnResume() {
        mutable.value = mutable.value.copy(
            events = store.events(),
            notificationsAllowed = Monitoring.notificationsAvailable(getApplication()),
            lastScheduled = store.lastScheduledCheck
        )
        // Returning to the app rescans only when a report is already shown, never starting a first
        // scan unprompted.
        if (mutable.value.result != null) scan()
    }

    fun scan(enableMonitoring: Boolean = false) {
        if (mutable.value.scanning) return
        // Set before launch, so a second call arriving before the coroutine runs returns at the
        // guard above.
        mutable.value = mutable.value.copy(scanning = true, message = null)
        viewModelScope.launch {
            try {
                val (result, events) = withContext(Dispatchers.IO) { ScanRepository.scan(getApplication()) }
                // Enable succeeds gives the info text, enable fails gives a retry hint, monitoring
                // already on sends a notification and shows no message, otherwise no message.
                val message = when {
                    enableMonitoring && Monitoring.enable(getApplication()) ->
                        "Monitoring enabled. Android schedules checks; timing may vary."
                    enableMonitoring -> "Android could not schedule monitoring. Try again from Settings."
                    store.monitoring -> Monitoring.notify(getApplication(), events).let { null }
                    else -> null
                }
                mutable.value = mutable.value.copy(
                    result = result,
                    events = store.events(),
                    scanning = false,
                    monitoring = store.monitoring,
                    notificationsAllowed = Monitoring.notificationsAvailable(getApplication()),
                    lastScheduled = store.lastScheduledCheck,
                    message = message
                )
            } catch (e: CancellationException) {
                // Rethrown so cancelling viewModelScope is not shown as a failed scan.
                throw e
            } catch (_: Exception) {
                // Result is left untouched here, which is how the previous report stays visible.
                mutable.value = mutable.value.copy(
                    scanning = false,
                    message = "The scan could not complete. Previous results are retained. Please try again."
                )
            }
        }
    }

    fun disableMonitoring() {
        Monitoring.disable(getApplication())
        mutable.value = mutable.value.copy(monitoring = false, message = "Scheduled monitoring is off.")
    }
}
