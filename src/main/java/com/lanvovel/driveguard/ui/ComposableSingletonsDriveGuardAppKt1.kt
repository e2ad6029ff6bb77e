package com.lanvovel.driveguard.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsDriveGuardAppKt1 {
  /**
   * The 100-event limit appears only in this text; nothing in this lambda enforces it.
   */
  val lambda1: @Composable LazyItemScope.() -> Unit = {
    InfoCard(
      "Local change history", "The first scan sets a baseline. Later scans record newly visible or updated apps with relevant permissions, and relevant grant changes. A newly visible app may already have been installed. Up to 100 events stay on this device."
    )
  }

}
