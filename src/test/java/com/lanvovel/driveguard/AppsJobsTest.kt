package com.lanvovel.driveguard

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.lanvovel.driveguard.model.ReviewGroup
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppsJobsTest {
    @get:Rule(order = 0) val fresh = FreshViewModelFactory()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun installAll() {
        install("com.example.zeta", "Zeta Maps", FINE to true)
        install("com.example.alpha", "Alpha System", FINE to true, system = true)
        install("com.example.buds", "Buds", BLUETOOTH_SCAN to true)
        install("com.example.denied", "Denied", FINE to false)
        install("com.example.off", "Off", FINE to true, enabled = false)
    }

    private fun shown(vararg texts: String, hidden: List<String> = emptyList()) {
        texts.forEach { rule.onNodeWithText(it).assertExists() }
        hidden.forEach { rule.onNodeWithText(it).assertDoesNotExist() }
    }

    private fun openApp(label: String) {
        rule.scanWith()
        rule.tab("Apps")
        rule.onNodeWithText(label).performClick()
    }

    @Test fun appsTabBeforeAnyScanShowsTheEmptyState() {
        rule.tab("Apps")
        shown("No scan yet")
    }

    @Test fun appsAreGroupedAndOrderedAsReviewAppsSays() {
        installAll()
        rule.scanWith()
        rule.tab("Apps")
        val order = listOf(ReviewGroup.ACCESS.title, "Zeta Maps", "Alpha System", ReviewGroup.OTHER.title, "Buds", ReviewGroup.NOT_ALLOWED.title, "Denied")
        val tops = order.map { rule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        assertEquals(tops.sorted(), tops)
        shown(hidden = listOf("Off"))
    }

    @Test fun filtersNarrowTheList() {
        installAll()
        rule.scanWith()
        rule.tab("Apps")
        rule.onNodeWithText("System apps").performClick()
        shown("Alpha System", hidden = listOf("Zeta Maps"))
        rule.onNodeWithText("Your apps").performClick()
        shown("Zeta Maps", hidden = listOf("Alpha System", "Off"))
        rule.onNodeWithText("Disabled").performClick()
        shown("Off", hidden = listOf("Zeta Maps"))
    }

    @Test fun searchByLabelAndPackageNarrowsTheList() {
        installAll()
        rule.scanWith()
        rule.tab("Apps")
        rule.onNodeWithText("Search by name or package").performTextInput("zeta")
        shown("Zeta Maps", hidden = listOf("Buds"))
        rule.onNodeWithText("zeta").performTextReplacement("example.buds")
        shown("Buds", hidden = listOf("Zeta Maps"))
        rule.onNodeWithText("example.buds").performTextReplacement("nothing")
        shown("No matching apps")
    }

    @Test fun detailsShowSummariesAndBothLists() {
        install("com.example.car", "Car App", FINE to true, BACKGROUND to false, CAR_SPEED to true,
            features = listOf(PackageManager.FEATURE_AUTOMOTIVE))
        openApp("Car App")
        shown("Precise allowed", "Not allowed", "Not requested", hidden = listOf("Vehicle speed"))
        rule.onNodeWithText("Show other related permissions (1)").performClick()
        shown("Vehicle speed")
        rule.onNodeWithText("Show all permissions").performClick()
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(PackageManager.FEATURE_AUTOMOTIVE))
        shown("All declared permissions (3)", PackageManager.FEATURE_AUTOMOTIVE)
    }

    @Test fun openSettingsStartsTheAppDetailsScreen() {
        install("com.example.car", "Car App", FINE to true)
        openApp("Car App")
        rule.onNodeWithText("Open this app's settings").performClick()
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        assertEquals(Uri.parse("package:com.example.car"), started.data)
    }

    @Test fun openSettingsWithNoScreenShowsTheMessage() {
        install("com.example.car", "Car App", FINE to true)
        openApp("Car App")
        shadowOf(rule.activity.application).checkActivities(true)
        rule.onNodeWithText("Open this app's settings").performClick()
        shown("This system screen is unavailable on this device. Open Settings manually.")
    }
}
