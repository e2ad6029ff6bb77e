package com.lanvovel.driveguard.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsDriveGuardAppKt5 {
  /**
   * This text describes matching by name and package, but it performs no search itself.
   */
  val lambda5: @Composable LazyItemScope.() -> Unit = {
    InfoCard(
      "Find the installed feature", "Possible matches are found by app name and package text. Open one to review its permissions and enabled status."
    )
  }

}
