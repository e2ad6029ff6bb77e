/*
 * Keeps a monitoring toggle, the last scheduled check time, a per-package baseline and a change
 * history in private shared preferences. `recordScan` parses the previous baseline and gets
 * changes from ChangeDetector. It then replaces the baseline with the current apps, puts the new
 * events ahead of the stored history, and writes everything in one synchronous commit.
 */
package com.lanvovel.driveguard.data

import android.content.Context
import android.content.SharedPreferences
import com.lanvovel.driveguard.model.AppSnapshot
import com.lanvovel.driveguard.model.ChangeDetector
import com.lanvovel.driveguard.model.ChangeEvent
import com.lanvovel.driveguard.model.ChangeKind
import com.lanvovel.driveguard.model.ScanResult
import org.json.JSONArray
import org.json.JSONObject

class ScanStore(context: Context) {
    /**
     * Every instance opens the same preferences file, so the shared companion lock covers all of
     * them.
     */
    private val prefs = context.getSharedPreferences("driveguard_local", Context.MODE_PRIVATE)

    var monitoring: Boolean
        get() = prefs.getBoolean("monitoring", false)
        set(value) { prefs.edit().putBoolean("monitoring", value).commit() }

    var lastScheduledCheck: Long
        get() = prefs.getLong("last_scheduled", 0L)
        set(value) { prefs.edit().putLong("last_scheduled", value).commit() }

    fun recordScan(result: ScanResult): List<ChangeEvent> = synchronized(lock) {
        // A baseline that is missing or cannot be parsed becomes null, which the detector receives
        // in the same way as a first scan.
        val previous = prefs.getString("baseline", null)?.let { raw ->
            runCatching {
                val json = JSONObject(raw)
                json.keys().asSequence().associateWith { key ->
                    json.getJSONObject(key).let {
                        AppSnapshot(it.getString("fingerprint"), it.getLong("version"), it.getLong("updated"))
                    }
                }
            }.getOrNull()
        }
        val changes = ChangeDetector.detect(previous, result.apps, result.completedAt)
        val next = JSONObject()
        result.apps.forEach {
            next.put(it.packageName, JSONObject()
                .put("fingerprint", it.fingerprint)
                .put("version", it.versionCode)
                .put("updated", it.updatedAt))
        }
        // New events go first and the list keeps 100 entries. For example, 5 new plus 98 stored
        // gives 103, so the oldest 3 are dropped.
        val history = (changes + events()).take(100)
        val committed = prefs.edit()
            .putString("baseline", next.toString())
            .putString("events", encode(history))
            .putLong("last_scan", result.completedAt)
            .commit()
        // A failed commit throws IllegalStateException, so no changes are returned for that scan.
        check(committed) { "Could not save the local scan baseline" }
        changes
    }

    /**
     * Any malformed entry or unknown kind makes the whole history read back as empty rather than
     * skipping that one entry.
     */
    fun events(): List<ChangeEvent> = runCatching {
        val list = JSONArray(prefs.getString("events", "[]"))
        (0 until list.length()).map { index ->
            val item = list.getJSONObject(index)
            ChangeEvent(
                item.getString("package"),
                item.getString("label"),
                ChangeKind.valueOf(item.getString("kind")),
                item.getLong("time"),
                item.getString("summary")
            )
        }
    }.getOrDefault(emptyList())

    private fun encode(events: List<ChangeEvent>) = JSONArray().apply {
        events.forEach { put(JSONObject()
            .put("package", it.packageName)
            .put("label", it.appLabel)
            .put("kind", it.kind.name)
            .put("time", it.timestamp)
            .put("summary", it.summary)) }
    }.toString()

    /**
     * The lock lives in the companion object, so separate ScanStore instances in one process still
     * serialise `recordScan`.
     */
    companion object { private val lock = Any() }
}
