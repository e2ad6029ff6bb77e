package com.lanvovel.driveguard.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsDriveGuardAppKt11 {
  /**
   * Version and tested-device details are literal text, so they do not change when the build
   * version changes.
   */
  val lambda11: @Composable LazyItemScope.() -> Unit = {
    InfoCard(
      "About this build",
      "DriveGuard 0.2.1 · Direct Android APK\nAndroid 10+ · Not published on Google Play.\nCore features tested on Samsung Galaxy S26+ / Android 17. Background alert delivery still needs testing."
    )
  }

}
