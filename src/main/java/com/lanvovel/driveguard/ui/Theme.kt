/*
 * Defines a fixed dark palette and wraps Compose content in a Material 3 theme built from it.
 * Because no light scheme exists, these colors apply whatever the system setting.
 */
package com.lanvovel.driveguard.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Top-level values, so screens can also use these colors directly.
 */
val background=Color(0xFF0C111B)
val panel=Color(0xFF151E2D)
val blue=Color(0xFF68A5FF)
val muted=Color(0xFFACB9CE)
val amber=Color(0xFFFFCB81)
val mint=Color(0xFF92D9C4)

@Composable
fun DriveGuardTheme(content:@Composable ()->Unit){
    // Colors left out of darkColorScheme keep Material 3's dark defaults. Text on background and
    // on surface share one light tone.
    MaterialTheme(
        colorScheme=darkColorScheme(
            primary=blue,onPrimary=Color(0xFF06234B),primaryContainer=Color(0xFF17365E),
            secondary=mint,background=background,onBackground=Color(0xFFEAF1FF),
            surface=panel,onSurface=Color(0xFFEAF1FF),onSurfaceVariant=muted,
            error=Color(0xFFFFB4AB),outline=Color(0xFF34445C)
        ),
        typography=Typography(),
        content=content
    )
}
