package com.lanvovel.driveguard.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsDriveGuardAppKt6 {
  /**
   * This is only a label, and the RowScope receiver lets it fill a button content slot.
   */
  val lambda6: @Composable RowScope.() -> Unit = {
    Text("Open Android privacy settings")
  }

}
