package com.lanvovel.driveguard.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object ComposableSingletonsDriveGuardAppKt13 {
  /**
   * fontWeight passed to Text overrides the weight in headlineSmall, so the heading stays bold
   * whatever the theme sets.
   */
  val lambda13: @Composable LazyItemScope.() -> Unit = {
    val headlineSmall = MaterialTheme.typography.headlineSmall
    Text("Privacy by design", fontWeight = FontWeight.Bold, style = headlineSmall)
  }

}
