package com.lanvovel.driveguard.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsDriveGuardAppKt3 {
  /**
   * The RowScope receiver fits a button content slot, and the arrow is plain text.
   */
  val lambda3: @Composable RowScope.() -> Unit = {
    Text("‹ Back")
  }

}
