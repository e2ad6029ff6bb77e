package com.lanvovel.driveguard.model

import com.lanvovel.driveguard.BLUETOOTH_SCAN
import com.lanvovel.driveguard.CAR_SPEED
import com.lanvovel.driveguard.COARSE
import com.lanvovel.driveguard.FINE
import com.lanvovel.driveguard.ACTIVITY
import com.lanvovel.driveguard.BACKGROUND
import com.lanvovel.driveguard.model.GrantState.GRANTED
import com.lanvovel.driveguard.model.GrantState.NOT_GRANTED
import com.lanvovel.driveguard.model.GrantState.UNKNOWN
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Plain JVM tests of the model rules, with no Android runtime. They build AppRecord and
 * PermissionEntry values directly and check the rules one by one. ChangeDetector compares the
 * current apps with stored AppSnapshot values. PermissionCatalog looks permissions up and sorts
 * apps into tiers. reviewGroup and reviewApps decide grouping, filtering and order. The location,
 * background and activity summaries pick the strongest grant, driving report candidates are
 * matched by label or package, and fingerprint governs what counts as a permission change.
 */
class ModelRulesTest {
    /**
     * The catalogue has no entry for this name, which the catalogue test asserts; here it stands
     * for a permission outside the driving data set.
     */
    private val camera = "android.permission.CAMERA"

    /**
     * The title is the last dotted part of the name, such as ACCESS_FINE_LOCATION.
     */
    private fun entry(name: String, grant: GrantState = GRANTED) = PermissionEntry(name, name.substringAfterLast('.'), grant)

    /**
     * version sets both the version code and the update time, so one number changes both.
     */
    private fun app(pkg: String, vararg perms: PermissionEntry, system: Boolean = false, enabled: Boolean = true, version: Long = 1) =
        AppRecord(pkg, pkg.substringAfterLast('.'), perms.toList(), system, enabled = enabled, versionCode = version, updatedAt = version)

    /**
     * The stored form the detector compares with: fingerprint, version code and update time.
     */
    private fun snapshot(app: AppRecord) = AppSnapshot(app.fingerprint, app.versionCode, app.updatedAt)

    @Test fun changeDetectorNeedsABaselineAndGivesTheFirstMatchingKind() {
        val same = app("a", entry(FINE))
        // A null baseline gives no events, even for an app not seen before.
        assertTrue(ChangeDetector.detect(null, listOf(same, app("n", entry(FINE))), 5).isEmpty())
        val previous = listOf(same, app("u", entry(FINE)), app("p", entry(FINE, NOT_GRANTED))).associate { it.packageName to snapshot(it) }
        // u changes both version and grant but is reported only as UPDATED; x holds only an
        // uncatalogued permission and is not reported; the unchanged app gives nothing.
        val events = ChangeDetector.detect(previous, listOf(
            same,
            app("n", entry(FINE), entry(COARSE, NOT_GRANTED), entry(camera)),
            app("u", entry(FINE, NOT_GRANTED), version = 2),
            app("p", entry(FINE)),
            app("x", entry(camera)),
        ), 5)
        // The expected events follow the order of the current app list.
        assertEquals(listOf("n" to ChangeKind.NEW, "u" to ChangeKind.UPDATED, "p" to ChangeKind.PERMISSIONS), events.map { it.packageName to it.kind })
        // For n, granted FINE and not-granted COARSE are the two relevant declarations; camera is
        // not counted.
        assertEquals("1 granted / 2 relevant declarations. Potential access only.", events[0].summary)
        // The timestamp passed to detect is copied into each event unchanged.
        assertEquals(5L, events[0].timestamp)
    }

    @Test fun catalogFindsFullNamesAndClassifiesByPrimaryGrants() {
        assertEquals("Vehicle speed", PermissionCatalog.find(CAR_SPEED)?.title)
        // Lookup needs the full permission name; the short form is not found.
        assertNull(PermissionCatalog.find("CAR_SPEED"))
        assertNull(PermissionCatalog.find(camera))
        assertEquals(AccessTier.POTENTIAL, PermissionCatalog.classify(listOf(entry(camera), entry(FINE))))
        // BLUETOOTH_SCAN granted alongside a FINE that is not granted is expected to give LIMITED,
        // not POTENTIAL.
        assertEquals(AccessTier.LIMITED, PermissionCatalog.classify(listOf(entry(BLUETOOTH_SCAN), entry(FINE, NOT_GRANTED))))
        assertEquals(AccessTier.LIMITED, PermissionCatalog.classify(listOf(entry(CAR_SPEED, UNKNOWN))))
        // A granted FINE entry without a definition counts for nothing, so classification goes by
        // the entry's definition, not its name.
        assertEquals(AccessTier.NONE, PermissionCatalog.classify(listOf(entry(camera), PermissionEntry(FINE, "t", GRANTED, definition = null))))
        assertEquals(AccessTier.NONE, PermissionCatalog.classify(emptyList()))
    }

    /**
     * The group order is checked case by case. A disabled app is DISABLED despite its granted
     * FINE. A granted FINE gives ACCESS even beside an unknown entry. An unknown FINE gives
     * UNKNOWN even with BLUETOOTH_SCAN granted.
     */
    @Test fun reviewGroupsFollowTheirOrder() {
        val cases = mapOf(
            app("d", entry(FINE), enabled = false) to ReviewGroup.DISABLED,
            app("a", entry(FINE), entry(BLUETOOTH_SCAN, UNKNOWN)) to ReviewGroup.ACCESS,
            app("u", entry(BLUETOOTH_SCAN), entry(FINE, UNKNOWN)) to ReviewGroup.UNKNOWN,
            app("o", entry(BLUETOOTH_SCAN), entry(FINE, NOT_GRANTED)) to ReviewGroup.OTHER,
            app("n", entry(FINE, NOT_GRANTED)) to ReviewGroup.NOT_ALLOWED,
            app("z", entry(camera)) to ReviewGroup.NONE,
        )
        // The package name is the assertion message, so a failure names the case.
        cases.forEach { (app, group) -> assertEquals(app.packageName, group, app.reviewGroup) }
    }

    @Test fun reviewAppsFiltersSearchesAndSorts() {
        val apps = listOf(
            app("com.x.Beta", entry(FINE)), app("com.x.Aaa", entry(FINE), system = true), app("com.x.alpha", entry(FINE)),
            app("com.x.none", entry(camera)), app("com.y.off", entry(FINE), enabled = false),
        )
        fun names(filter: String, query: String = "") = reviewApps(apps, filter, query).map { it.packageName }
        // The expected order puts the three apps with granted FINE before com.x.none and the
        // system app Aaa after the user apps. alpha comes before Beta despite its lower-case first
        // letter.
        assertEquals(listOf("com.x.alpha", "com.x.Beta", "com.x.Aaa", "com.x.none"), names("All enabled"))
        // A filter name not recognised behaves like "All enabled".
        assertEquals(names("All enabled"), names("anything else"))
        assertEquals(listOf("com.x.alpha", "com.x.Beta", "com.x.none"), names("Your apps"))
        assertEquals(listOf("com.x.Aaa"), names("System apps"))
        // Disabled apps are left out of every filter except "Disabled".
        assertEquals(listOf("com.y.off"), names("Disabled"))
        // The query ignores case, so "BETA" finds the label Beta.
        assertEquals(listOf("com.x.Beta"), names("All enabled", "BETA"))
        // The query also matches package names.
        assertEquals(listOf("com.y.off"), names("Disabled", "com.y"))
        // The filter applies together with the query: Beta matches "beta" but isn't disabled, so
        // nothing is left.
        assertEquals(emptyList<String>(), names("Disabled", "beta"))
    }

    @Test fun summariesNameTheStrongestGrant() {
        // FINE outranks COARSE even when listed second.
        assertEquals("Precise allowed", app("a", entry(COARSE), entry(FINE)).locationSummary)
        assertEquals("Approximate allowed", app("a", entry(FINE, NOT_GRANTED), entry(COARSE)).locationSummary)
        // An unknown FINE gives "Unknown" ahead of a COARSE that is not granted.
        assertEquals("Unknown", app("a", entry(FINE, UNKNOWN), entry(COARSE, NOT_GRANTED)).locationSummary)
        assertEquals("Not allowed", app("a", entry(FINE, NOT_GRANTED)).locationSummary)
        // "Not requested" is kept for apps with no location entry at all.
        assertEquals("Not requested", app("a", entry(camera)).locationSummary)
        assertEquals("Allowed", app("a", entry(BACKGROUND)).backgroundSummary)
        assertEquals("Unknown", app("a", entry(ACTIVITY, UNKNOWN)).activitySummary)
    }

    @Test fun drivingReportCandidatesIgnoreCaseAndPunctuation() {
        assertTrue(isDrivingReportCandidate("Drive Report", "com.a.b"))
        assertTrue(isDrivingReportCandidate("Tools", "com.samsung.driving_report"))
        // The same words in the other order don't match, so word order matters.
        assertFalse(isDrivingReportCandidate("Report Drive", "com.a.b"))
    }

    @Test fun fingerprintIgnoresDeclarationOrderAndUncataloguedEntries() {
        val one = app("a", entry(FINE), entry(COARSE, NOT_GRANTED))
        // Same entries in another order, plus an uncatalogued one, give the same fingerprint.
        assertEquals(one.fingerprint, app("a", entry(camera), entry(COARSE, NOT_GRANTED), entry(FINE)).fingerprint)
        // A changed grant on COARSE changes the fingerprint.
        assertNotEquals(one.fingerprint, app("a", entry(FINE), entry(COARSE)).fingerprint)
    }
}
