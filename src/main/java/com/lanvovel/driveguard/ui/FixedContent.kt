package com.lanvovel.driveguard.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Item and button contents that hold no state, shared as single instances.
 */
internal object FixedContent {
  /**
   * The 100-event limit appears only in this text; nothing in this lambda enforces it.
   */
  val changeHistoryInfo: @Composable LazyItemScope.() -> Unit = {
    InfoCard(
      "Local change history", "The first scan sets a baseline. Later scans record newly visible or updated apps with relevant permissions, and relevant grant changes. A newly visible app may already have been installed. Up to 100 events stay on this device."
    )
  }

  /**
   * This text names permissions the app lacks, so adding any of them to the app makes it
   * inaccurate.
   */
  val privacyInfo: @Composable LazyItemScope.() -> Unit = {
    InfoCard(
      "No account. No data uploads.", "DriveGuard has no internet, location, activity-recognition, Bluetooth or usage-access permission. It uses package visibility to inspect installed app metadata and requests notifications only when you enable alerts. Local baselines and the last 100 changes are excluded from Android backup."
    )
  }

  /**
   * The RowScope receiver fits a button content slot, and the arrow is plain text.
   */
  val backLabel: @Composable RowScope.() -> Unit = {
    Text("‹ Back")
  }

  /**
   * The second sentence keeps an empty history from reading as a verdict that apps are safe.
   */
  val noChangesInfo: @Composable LazyItemScope.() -> Unit = {
    InfoCard(
      "No changes recorded", "Run a first scan, then scan again after an installation, update or permission change. This is not an indication that every app is safe."
    )
  }

  /**
   * This text describes matching by name and package, but it performs no search itself.
   */
  val findFeatureInfo: @Composable LazyItemScope.() -> Unit = {
    InfoCard(
      "Find the installed feature", "Possible matches are found by app name and package text. Open one to review its permissions and enabled status."
    )
  }

  /**
   * This is only a label, and the RowScope receiver lets it fill a button content slot.
   */
  val privacySettingsLabel: @Composable RowScope.() -> Unit = {
    Text("Open Android privacy settings")
  }

  /**
   * This states which profiles and packages scans may miss; the lambda holds no state and checks
   * nothing.
   */
  val coverageInfo: @Composable LazyItemScope.() -> Unit = {
    InfoCard(
      "Coverage and limits", "Scans cover packages Android makes visible to the current profile, including visible system apps. Private Space, Secure Folder, work profiles, hidden packages and firmware restrictions can limit coverage. There is no root, accessibility service, device-admin control or privileged access."
    )
  }

  /**
   * Muted bodySmall styling matches the other note and keeps this caveat visually below the
   * InfoCard items.
   */
  val permissionsNote: @Composable LazyItemScope.() -> Unit = {
    Text(
      "Permissions show possible access, not proof of tracking. Android settings control what you can change. Everything stays on this device.",
      color = muted,
      style = MaterialTheme.typography.bodySmall
    )
  }

  /**
   * The RowScope receiver fits a button content slot, and the label holds no state.
   */
  val samsungSettingsLabel: @Composable RowScope.() -> Unit = {
    Text("Open Samsung / Android settings")
  }

  /**
   * Version and tested-device details are literal text, so they do not change when the build
   * version changes.
   */
  val aboutInfo: @Composable LazyItemScope.() -> Unit = {
    InfoCard(
      "About this build",
      "DriveGuard 0.2.1 · Direct Android APK\nAndroid 10+ · Not published on Google Play.\nCore features tested on Samsung Galaxy S26+ / Android 17. Background alert delivery still needs testing."
    )
  }

  /**
   * Muted colour and bodySmall set this apart from the InfoCard items as a secondary note rather
   * than a card.
   */
  val optionsNote: @Composable LazyItemScope.() -> Unit = {
    Text(
      "Android controls the available options. Some preinstalled apps cannot be uninstalled. You may be able to disable them or change their permissions instead. Disabling can affect related features.",
      color = muted,
      style = MaterialTheme.typography.bodySmall
    )
  }

  /**
   * fontWeight passed to Text overrides the weight in headlineSmall, so the heading stays bold
   * whatever the theme sets.
   */
  val privacyHeading: @Composable LazyItemScope.() -> Unit = {
    val headlineSmall = MaterialTheme.typography.headlineSmall
    Text("Privacy by design", fontWeight = FontWeight.Bold, style = headlineSmall)
  }
}
