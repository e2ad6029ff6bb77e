/*
 * Holds the apps from one scan, its finish time, and a skipped count that defaults to zero.
 */
package com.lanvovel.driveguard.model

data class ScanResult(
    val apps: List<AppRecord>,
    val completedAt: Long,
    val skipped: Int = 0,
)
