/*
 * Immutable screen snapshot that the view model replaces with copy on every change; a null result
 * means no scan has finished yet.
 */
package com.lanvovel.driveguard

import com.lanvovel.driveguard.model.ChangeEvent
import com.lanvovel.driveguard.model.ScanResult

data class DriveGuardState(
    val result: ScanResult? = null,
    val scanning: Boolean = false,
    val monitoring: Boolean = false,
    val events: List<ChangeEvent> = emptyList(),
    val notificationsAllowed: Boolean = false,
    val lastScheduled: Long = 0L,
    val message: String? = null
)
