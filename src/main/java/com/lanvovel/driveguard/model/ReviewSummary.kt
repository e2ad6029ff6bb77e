/*
 * Sorts apps into review categories, builds readable permission status strings, and filters and
 * orders app lists for review. reviewApps uses reviewGroup as its first sort key, so the order of
 * the ReviewGroup constants decides which apps come first. Each summary getter falls back to
 * permissionStatus once its special cases are handled.
 */
package com.lanvovel.driveguard.model

val AppRecord.reviewGroup: ReviewGroup
    get() = when {
        !enabled -> ReviewGroup.DISABLED
        relevant.any { it.definition!!.primary && it.grant == GrantState.GRANTED } -> ReviewGroup.ACCESS
        relevant.any { it.grant == GrantState.UNKNOWN } -> ReviewGroup.UNKNOWN
        relevant.any { it.grant == GrantState.GRANTED } -> ReviewGroup.OTHER
        relevant.isNotEmpty() -> ReviewGroup.NOT_ALLOWED
        else -> ReviewGroup.NONE
    }

private fun AppRecord.permissionStatus(names: Set<String>): String {
    val matches = permissions.filter { it.name in names }
    return when {
        // Granted outranks unknown: for example, one matching entry granted and another unknown
        // gives "Allowed".
        matches.any { it.grant == GrantState.GRANTED } -> "Allowed"
        matches.any { it.grant == GrantState.UNKNOWN } -> "Unknown"
        matches.isNotEmpty() -> "Not allowed"
        else -> "Not requested"
    }
}

val AppRecord.locationSummary: String
    get() {
        val fine = permissions.firstOrNull { it.name == "android.permission.ACCESS_FINE_LOCATION" }
        val coarse = permissions.firstOrNull { it.name == "android.permission.ACCESS_COARSE_LOCATION" }
        // Precise wins when both are granted. If neither is granted, both names are checked
        // together, so one unknown and one denied gives "Unknown".
        return when {
            fine?.grant == GrantState.GRANTED -> "Precise allowed"
            coarse?.grant == GrantState.GRANTED -> "Approximate allowed"
            else -> permissionStatus(setOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"))
        }
    }

val AppRecord.backgroundSummary: String
    get() = permissionStatus(setOf("android.permission.ACCESS_BACKGROUND_LOCATION"))

val AppRecord.activitySummary: String
    get() = permissionStatus(setOf("android.permission.ACTIVITY_RECOGNITION"))

fun reviewApps(apps: List<AppRecord>, filter: String, query: String): List<AppRecord> =
    apps.filter { app ->
        val filterMatch = when (filter) {
            "Your apps" -> app.enabled && !app.system
            "System apps" -> app.enabled && app.system
            "Disabled" -> !app.enabled
            else -> app.enabled
        }
        // A blank query matches everything; otherwise the query must appear in the label or
        // package name, ignoring case.
        filterMatch && (
            query.isBlank() ||
                app.label.contains(query, ignoreCase = true) ||
                app.packageName.contains(query, ignoreCase = true)
            )
    }.sortedWith(
        compareBy<AppRecord> { it.reviewGroup.ordinal }
            .thenBy { it.system }
            .thenBy(String.CASE_INSENSITIVE_ORDER) { it.label },
    )
