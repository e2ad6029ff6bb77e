/*
 * Checks the dashboard of MainActivity under Robolectric: its empty first state, the per-tier
 * counts after a scan, the Samsung driving report view and the order in which back closes screens.
 * Each test installs packages, runs a scan through scanWith and then reads the Compose semantics
 * tree. As in the other activity tests, the view model factory rule runs before the activity rule.
 */
package com.lanvovel.driveguard

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lanvovel.driveguard.model.AccessTier
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardJobsTest {
    @get:Rule(order = 0) val fresh = FreshViewModelFactory()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Matches the tier's title only when a sibling node shows "1", so it asserts that tier's count
     * is exactly one.
     */
    private fun count(tier: AccessTier) = rule.onNode(hasText(tier.title) and hasAnySibling(hasText("1")))

    @Test fun opensOnTheDashboard() {
        rule.onNodeWithText("Driving data access").assertExists()
        rule.onNodeWithText("Last scan: Not yet checked").assertExists()
    }

    @Test fun scanCountsAppsByTier() {
        // Maps with granted FINE is expected under POTENTIAL and Buds with BLUETOOTH_SCAN under
        // LIMITED; the disabled Off package is not checked.
        install("com.example.maps", "Maps", FINE to true)
        install("com.example.buds", "Buds", BLUETOOTH_SCAN to true)
        install("com.example.off", "Off", FINE to true, enabled = false)
        rule.scanWith()
        count(AccessTier.POTENTIAL).assertExists()
        count(AccessTier.LIMITED).assertExists()
        // The package manager also holds packages not installed by this test, so the total is read
        // back; with 4 packages in all, the expected line is "3 enabled of 4 installed apps
        // checked".
        val all = context.packageManager.getInstalledPackages(0).size
        rule.onNodeWithText("${all - 1} enabled of $all installed apps checked").assertExists()
    }

    /**
     * Only driving report candidates appear in the Samsung view, so Maps, which holds the same
     * grant, must be absent.
     */
    @Test fun samsungViewListsTheDrivingReportApp() {
        install("com.samsung.android.drive", "Drive Report", FINE to true)
        install("com.example.maps", "Maps", FINE to true)
        rule.scanWith()
        rule.onNodeWithText("Find Samsung driving report").performClick()
        rule.onNodeWithText("Maps").assertDoesNotExist()
        rule.onNodeWithText("Drive Report").performClick()
        rule.onNodeWithText("com.samsung.android.drive").assertExists()
    }

    /**
     * Back pops one level at a time: details, then the Samsung view; from another tab it returns
     * to the Dashboard.
     */
    @Test fun backClosesDetailsThenSamsungThenReturnsToTheDashboard() {
        install("com.samsung.android.drive", "Drive Report", FINE to true)
        rule.scanWith()
        rule.onNodeWithText("Find Samsung driving report").performClick()
        rule.onNodeWithText("Drive Report").performClick()
        rule.back()
        rule.onNodeWithText("Samsung driving report").assertExists()
        rule.back()
        rule.onNodeWithText("Driving data access").assertExists()
        rule.tab("Changes")
        rule.onNodeWithText("Change history").assertExists()
        rule.back()
        rule.onNodeWithText("Driving data access").assertExists()
    }
}
