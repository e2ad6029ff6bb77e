package com.lanvovel.driveguard.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsDriveGuardAppKt12 {
  /**
   * Muted colour and bodySmall set this apart from the InfoCard items as a secondary note rather
   * than a card.
   */
  val lambda12: @Composable LazyItemScope.() -> Unit = {
    Text(
      "Android controls the available options. Some preinstalled apps cannot be uninstalled. You may be able to disable them or change their permissions instead. Disabling can affect related features.",
      color = muted,
      style = MaterialTheme.typography.bodySmall
    )
  }

}
