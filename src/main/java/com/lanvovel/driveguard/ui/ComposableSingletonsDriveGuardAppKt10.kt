package com.lanvovel.driveguard.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsDriveGuardAppKt10 {
  /**
   * The RowScope receiver fits a button content slot, and the label holds no state.
   */
  val lambda10: @Composable RowScope.() -> Unit = {
    Text("Open Samsung / Android settings")
  }

}
