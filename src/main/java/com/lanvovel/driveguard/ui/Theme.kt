package com.lanvovel.driveguard.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * ARGB values; the leading FF keeps each color fully opaque.
 */
val Background=Color(0xFF0C111B)
val Panel=Color(0xFF151E2D)
val Blue=Color(0xFF68A5FF)
val Muted=Color(0xFFACB9CE)
val Amber=Color(0xFFFFCB81)
val Mint=Color(0xFF92D9C4)

@Composable
fun DriveGuardTheme(content:@Composable ()->Unit){
    // Always dark, with the same light text color on background and surface so text reads alike on
    // both.
    MaterialTheme(
        colorScheme=darkColorScheme(
            primary=Blue,onPrimary=Color(0xFF06234B),primaryContainer=Color(0xFF17365E),
            secondary=Mint,background=Background,onBackground=Color(0xFFEAF1FF),
            surface=Panel,onSurface=Color(0xFFEAF1FF),onSurfaceVariant=Muted,
            error=Color(0xFFFFB4AB),outline=Color(0xFF34445C)
        ),
        typography=Typography(),
        content=content
    )
}
