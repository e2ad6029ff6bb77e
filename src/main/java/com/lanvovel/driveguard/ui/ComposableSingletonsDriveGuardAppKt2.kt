package com.lanvovel.driveguard.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsDriveGuardAppKt2 {
  /**
   * This text names permissions the app lacks, so adding any of them to the app makes it
   * inaccurate.
   */
  val lambda2: @Composable LazyItemScope.() -> Unit = {
    InfoCard(
      "No account. No data uploads.", "DriveGuard has no internet, location, activity-recognition, Bluetooth or usage-access permission. It uses package visibility to inspect installed app metadata and requests notifications only when you enable alerts. Local baselines and the last 100 changes are excluded from Android backup."
    )
  }

}
