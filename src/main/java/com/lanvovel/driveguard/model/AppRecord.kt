/*
 * Describes one installed app through its permission entries and package metadata. Relevance,
 * tier, background-location grant and a change fingerprint are all derived from these on every
 * read rather than stored.
 */
package com.lanvovel.driveguard.model

import java.util.Locale

data class AppRecord(
    val packageName: String,
    val label: String,
    val permissions: List<PermissionEntry>,
    val system: Boolean,
    val updatedSystem: Boolean = false,
    val enabled: Boolean = true,
    val version: String = "Unknown",
    val versionCode: Long = 0,
    val updatedAt: Long = 0,
    val installedAt: Long = 0,
    val installer: String? = null,
    val targetSdk: Int = 0,
    val vehicleFeatures: List<String> = emptyList()
) {
    /**
     * Only entries with a non-null definition count as relevant, and the list is rebuilt on each
     * access.
     */
    val relevant: List<PermissionEntry> get() = permissions.filter { it.definition != null }
    val tier: AccessTier get() = PermissionCatalog.classify(permissions)
    /**
     * Null when the permission is not in the list at all, as distinct from a present but ungranted
     * entry.
     */
    val backgroundLocation: GrantState? get() =
        permissions.firstOrNull { it.name == "android.permission.ACCESS_BACKGROUND_LOCATION" }?.grant
    /**
     * Holds the version code, the update time and the relevant entries sorted by name, so a grant
     * change alters the string but declaration order does not; versionCode 5 and updatedAt 9 give
     * "5:9:" followed by the joined entries.
     */
    val fingerprint: String get() = buildString {
        append(versionCode).append(':').append(updatedAt).append(':')
        append(relevant.sortedBy { it.name }.joinToString("|") {
            "${it.name}:${it.grant}:${it.neverForLocation}:${it.implicit}"
        })
    }
    val drivingReportCandidate: Boolean get() = isDrivingReportCandidate(label, packageName)
}

// Matches "driving report" / "drive report" in label or package, ignoring case and punctuation.
fun isDrivingReportCandidate(label: String, packageName: String): Boolean {
    // Lowercasing before stripping non-alphanumerics makes "Drive-Report" and "drive_report" both
    // become "drivereport".
    val normalized = "$label $packageName".lowercase(Locale.ROOT).replace(Regex("[^a-z0-9]"), "")
    return normalized.contains("drivingreport") || normalized.contains("drivereport")
}
