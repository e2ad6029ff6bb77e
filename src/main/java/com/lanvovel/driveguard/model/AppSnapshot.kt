/*
 * Stored per-app state that ChangeDetector compares with current records.
 */
package com.lanvovel.driveguard.model

data class AppSnapshot(val fingerprint: String, val versionCode: Long, val updatedAt: Long)
