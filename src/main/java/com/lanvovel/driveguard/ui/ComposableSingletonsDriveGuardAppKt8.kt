package com.lanvovel.driveguard.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsDriveGuardAppKt8 {
  /**
   * Muted bodySmall styling matches the other note and keeps this caveat visually below the
   * InfoCard items.
   */
  val lambda8: @Composable LazyItemScope.() -> Unit = {
    Text(
      "Permissions show possible access, not proof of tracking. Android settings control what you can change. Everything stays on this device.",
      color = muted,
      style = MaterialTheme.typography.bodySmall
    )
  }

}
