/*
 * Fixed review groups, each pairing a heading with an explanation of what belonging to it does and
 * does not imply.
 */
package com.lanvovel.driveguard.model

/**
 * Constant order sets ordinal and values() order, so reordering constants changes any ordering
 * based on them.
 */
enum class ReviewGroup(val title: String, val explanation: String) {
    ACCESS("Location, activity or vehicle permissions allowed", "Android reports at least one of these permissions granted. This is not proof of tracking."),
    UNKNOWN("Permission status unknown", "Android did not report every relevant grant. Check the app’s settings."),
    OTHER("Other capabilities allowed", "Includes Bluetooth or Wi-Fi capabilities. These alone do not establish access to a driving route."),
    NOT_ALLOWED("Related permissions not allowed", "Related permissions were requested, but none are reported granted."),
    NONE("No related permissions found", "No permissions from DriveGuard’s catalog were found. Other ways to receive data may still exist."),
    DISABLED("Disabled — still installed", "Android reports the app disabled. Its declared permissions remain available for inspection."),
}
