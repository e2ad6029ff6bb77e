/*
 * Compares current app records against stored snapshots keyed by package name and emits one event
 * per relevant app that is new, updated or changed in permission state.
 */
package com.lanvovel.driveguard.model

object ChangeDetector {
    fun detect(previous: Map<String, AppSnapshot>?, current: List<AppRecord>, now: Long): List<ChangeEvent> {
        // A null snapshot map yields no events at all.
        if (previous == null) return emptyList()
        // Apps without relevant entries never produce events, and packages missing from the
        // current list are not reported.
        return current.filter { it.relevant.isNotEmpty() }.mapNotNull { app ->
            val old = previous[app.packageName]
            val kind = when {
                old == null -> ChangeKind.NEW
                // A version or update-time difference wins over a fingerprint difference, so such
                // an app is reported as UPDATED.
                old.versionCode != app.versionCode || old.updatedAt != app.updatedAt -> ChangeKind.UPDATED
                old.fingerprint != app.fingerprint -> ChangeKind.PERMISSIONS
                else -> return@mapNotNull null
            }
            ChangeEvent(app.packageName, app.label, kind, now, "${app.relevant.count { it.grant == GrantState.GRANTED }} granted / ${app.relevant.size} relevant declarations. Potential access only.")
        }
    }
}
