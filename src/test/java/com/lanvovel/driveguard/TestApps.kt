package com.lanvovel.driveguard

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.FeatureInfo
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.junit.rules.TestRule
import org.robolectric.util.ReflectionHelpers
import org.robolectric.Shadows.shadowOf

const val FINE = "android.permission.ACCESS_FINE_LOCATION"
const val COARSE = "android.permission.ACCESS_COARSE_LOCATION"
const val BACKGROUND = "android.permission.ACCESS_BACKGROUND_LOCATION"
const val ACTIVITY = "android.permission.ACTIVITY_RECOGNITION"
const val BLUETOOTH_SCAN = "android.permission.BLUETOOTH_SCAN"
const val CAR_SPEED = "android.car.permission.CAR_SPEED"

val context: Context get() = ApplicationProvider.getApplicationContext()

/** Installs a package in Robolectric's package manager; the grants map a permission to its flag. */
fun install(
    name: String, label: String, vararg grants: Pair<String, Boolean>,
    system: Boolean = false, enabled: Boolean = true, version: Long = 1, features: List<String> = emptyList(),
): PackageInfo = PackageInfo().apply {
    packageName = name
    applicationInfo = ApplicationInfo().apply {
        packageName = name
        nonLocalizedLabel = label
        flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
        this.enabled = enabled
    }
    requestedPermissions = grants.map { it.first }.toTypedArray()
    requestedPermissionsFlags = grants.map { if (it.second) PackageInfo.REQUESTED_PERMISSION_GRANTED else 0 }.toIntArray()
    longVersionCode = version
    lastUpdateTime = version
    reqFeatures = features.map { feature -> FeatureInfo().apply { this.name = feature } }.toTypedArray()
    shadowOf(context.packageManager).installPackage(this)
}

/**
 * Robolectric makes a new Application for each test, but AndroidViewModelFactory keeps the first
 * one in a static; this rule, ordered before the activity starts, drops it.
 */
class FreshViewModelFactory : ExternalResource() {
    override fun before() = ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance", null)
}

typealias AppRule<A> = AndroidComposeTestRule<out TestRule, A>

fun <A : ComponentActivity> AppRule<A>.model() = ViewModelProvider(activity)[DriveGuardViewModel::class.java]

/** Clicks [text] and waits for the scan it starts to give a new result. */
fun <A : ComponentActivity> AppRule<A>.scanWith(text: String = "Scan for Driving Data Access") {
    val before = model().state.value.result
    onNodeWithText(text).performClick()
    waitUntil(10_000) { model().state.value.let { !it.scanning && it.result !== before } }
}

fun <A : ComponentActivity> AppRule<A>.tab(name: String) = onNode(hasText(name) and hasClickAction()).performClick()

fun <A : ComponentActivity> AppRule<A>.back() = runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }

/** Runs the main looper until [condition] holds, for work that other threads hand back to it. */
fun idleUntil(condition: () -> Boolean) {
    val until = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    assertTrue(condition())
}
