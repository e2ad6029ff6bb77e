/*
 * Tests the data layer against Robolectric's SharedPreferences and package manager. ScanStore
 * keeps a baseline and an event history in a preferences file, and recordScan returns the changes
 * since the baseline. Some tests corrupt those stored values directly. PackageScanner.readPackage
 * turns a PackageInfo into an AppRecord. SystemActions.open starts a system screen, tries a
 * fallback, and returns null on success or a message on failure.
 */
package com.lanvovel.driveguard.data

import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import com.lanvovel.driveguard.COARSE
import com.lanvovel.driveguard.FINE
import com.lanvovel.driveguard.context
import com.lanvovel.driveguard.install
import com.lanvovel.driveguard.model.AppRecord
import com.lanvovel.driveguard.model.GrantState
import com.lanvovel.driveguard.model.PermissionEntry
import com.lanvovel.driveguard.model.ScanResult
import com.lanvovel.driveguard.platform.SystemActions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DataRulesTest {
    /**
     * The tests write the keys "baseline" and "events" straight into this file, so it must be the
     * one ScanStore uses.
     */
    private val prefs get() = context.getSharedPreferences("driveguard_local", 0)

    /**
     * Each name becomes an app, labelled with that name, holding one granted FINE entry; at is the
     * scan time.
     */
    private fun result(vararg names: String, at: Long = 1) =
        ScanResult(names.map { AppRecord(it, it, listOf(PermissionEntry(FINE, "t", GrantState.GRANTED)), false) }, at)

    /**
     * The first recordScan has no baseline and reports nothing; a second ScanStore instance reads
     * the stored baseline, so b comes back as the only new app.
     */
    @Test fun baselineIsKeptBetweenStores() {
        assertTrue(ScanStore(context).recordScan(result("a")).isEmpty())
        assertEquals(listOf("b"), ScanStore(context).recordScan(result("a", "b")).map { it.packageName })
    }

    /**
     * A baseline that doesn't parse counts as no baseline, so the scan reports no events.
     */
    @Test fun aCorruptBaselineCountsAsNone() {
        prefs.edit().putString("baseline", "{not json").commit()
        assertTrue(ScanStore(context).recordScan(result("a")).isEmpty())
    }

    /**
     * The empty first scan is the baseline. Then 60 apps appear at time 2 and 60 more at time 3,
     * 120 events in all. The cap keeps the 60 newest at 3 and only 40 of those at 2.
     */
    @Test fun historyIsNewestFirstAndKeepsTheLast100() {
        val store = ScanStore(context)
        store.recordScan(result())
        val old = (1..60).map { "old$it" }.toTypedArray()
        store.recordScan(result(*old, at = 2))
        store.recordScan(result(*old, *(1..60).map { "new$it" }.toTypedArray(), at = 3))
        val events = store.events()
        assertEquals(100, events.size)
        assertEquals(List(60) { 3L } + List(40) { 2L }, events.map { it.timestamp })
    }

    @Test fun oneBadStoredEventEmptiesTheHistory() {
        val store = ScanStore(context)
        store.recordScan(result())
        store.recordScan(result("a"))
        val stored = prefs.getString("events", null)!!
        // Appends an event missing everything but an unknown kind to the stored JSON array.
        prefs.edit().putString("events", stored.replace("]", ",{\"kind\":\"GONE\"}]")).commit()
        // One unreadable entry makes events() return nothing instead of the entries that did
        // parse.
        assertTrue(store.events().isEmpty())
    }

    @Test fun readPackageReadsFlagsTitlesAndDropsAppsWithoutApplicationInfo() {
        // The third name has no matching element in the two-value flag array and is not in the
        // catalogue.
        val info = install("com.example.p", "P", FINE to true, COARSE to false)
            .apply { requestedPermissions = arrayOf(FINE, COARSE, "com.example.permission.SECRET") }
        val app = PackageScanner(context).readPackage(context.packageManager, info)!!
        // A granted flag gives GRANTED, a zero flag NOT_GRANTED, and the third entry, with no flag
        // at all, UNKNOWN.
        assertEquals(listOf(GrantState.GRANTED, GrantState.NOT_GRANTED, GrantState.UNKNOWN), app.permissions.map { it.grant })
        // Catalogued names get their catalogue titles; the unknown one falls back to the text
        // after its last dot.
        assertEquals(listOf("Precise location", "Approximate location", "SECRET"), app.permissions.map { it.title })
        // A PackageInfo without applicationInfo yields null.
        assertNull(PackageScanner(context).readPackage(context.packageManager, PackageInfo().apply { packageName = "com.example.q" }))
    }

    /**
     * Before checkActivities(true), Robolectric starts any intent, so open returns null. After it,
     * the privacy screen cannot resolve and only the added apps screen can. open then falls back
     * to apps, unless the fallback cannot resolve either, which gives the unavailable message. A
     * SecurityException from startActivity gives the blocked message.
     */
    @Test fun openStartsAScreenTriesOneFallbackAndExplainsFailures() {
        assertNull(SystemActions.open(context, SystemActions.privacy()))
        shadowOf(context as android.app.Application).checkActivities(true)
        val apps = SystemActions.apps()
        shadowOf(context.packageManager).addResolveInfoForIntent(apps, ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.android.settings"; name = "Apps" }
        })
        assertNull(SystemActions.open(context, SystemActions.privacy(), apps))
        assertEquals(apps.action, shadowOf(context as android.app.Application).nextStartedActivity.action)
        assertEquals("This system screen is unavailable on this device. Open Settings manually.",
            SystemActions.open(context, SystemActions.privacy(), Intent(SystemActions.privacy())))
        val blocked = object : ContextWrapper(context) { override fun startActivity(intent: Intent) = throw SecurityException() }
        assertEquals("Android or your device administrator blocked this action. No change was confirmed.", SystemActions.open(blocked, apps))
    }
}
