package com.lanvovel.driveguard.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsDriveGuardAppKt7 {
  /**
   * This states which profiles and packages scans may miss; the lambda holds no state and checks
   * nothing.
   */
  val lambda7: @Composable LazyItemScope.() -> Unit = {
    InfoCard(
      "Coverage and limits", "Scans cover packages Android makes visible to the current profile, including visible system apps. Private Space, Secure Folder, work profiles, hidden packages and firmware restrictions can limit coverage. There is no root, accessibility service, device-admin control or privileged access."
    )
  }

}
