/*
 * Records one detected app change, its time and a summary.
 */
package com.lanvovel.driveguard.model

data class ChangeEvent(val packageName: String, val appLabel: String, val kind: ChangeKind, val timestamp: Long, val summary: String)
