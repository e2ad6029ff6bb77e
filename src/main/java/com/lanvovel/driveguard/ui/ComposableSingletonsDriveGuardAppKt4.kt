package com.lanvovel.driveguard.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsDriveGuardAppKt4 {
  /**
   * The second sentence keeps an empty history from reading as a verdict that apps are safe.
   */
  val lambda4: @Composable LazyItemScope.() -> Unit = {
    InfoCard(
      "No changes recorded", "Run a first scan, then scan again after an installation, update or permission change. This is not an indication that every app is safe."
    )
  }

}
