/*
 * Shared Compose pieces for the app's screens: a drawn shield mark, a package icon loader, and
 * rounded panel cards for plain text, installed apps and single permissions. AppRow builds on
 * AppIcon and colours its location line with tierColor, so an app's AccessTier decides that
 * colour. PermissionCard turns a PermissionEntry's grant state and flags into labelled lines, with
 * parameters that hide the technical name or the explanation.
 */
package com.lanvovel.driveguard.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import com.lanvovel.driveguard.model.AccessTier
import com.lanvovel.driveguard.model.AppRecord
import com.lanvovel.driveguard.model.GrantState
import com.lanvovel.driveguard.model.PermissionEntry
import com.lanvovel.driveguard.model.locationSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Maps each access tier to its accent colour; since this `when` is an expression over an enum,
 * adding a tier will not compile until it gets a colour here.
 */
fun tierColor(tier: AccessTier) = when (tier) {
    AccessTier.POTENTIAL -> amber
    AccessTier.LIMITED -> blue
    AccessTier.NONE -> mint
}

@Composable
fun ShieldMark(modifier: Modifier = Modifier) {
    // The semantics label gives the canvas a spoken description, since a Canvas exposes no text of
    // its own.
    Canvas(modifier.semantics { contentDescription = "DriveGuard shield" }) {
        val w = size.width
        val h = size.height
        // Every point is a fraction of the canvas size, so the shape scales with the modifier; a
        // non-square canvas stretches it. On a 100 by 100 canvas the top point is at (50, 6) and
        // the bottom tip at (50, 96).
        val shield = Path().apply {
            moveTo(w * 0.50f, h * 0.06f)
            lineTo(w * 0.87f, h * 0.22f)
            lineTo(w * 0.81f, h * 0.63f)
            // The two quadratic curves form the rounded lower sides, meeting at the bottom tip.
            quadraticTo(w * 0.73f, h * 0.83f, w * 0.50f, h * 0.96f)
            quadraticTo(w * 0.27f, h * 0.83f, w * 0.19f, h * 0.63f)
            lineTo(w * 0.13f, h * 0.22f)
            close()
        }
        // The faint fill is drawn first so the outline stroke sits on top of it.
        drawPath(shield, blue.copy(alpha = 0.13f))
        // Stroke width follows the width, e.g. 4.5 px on a 100 px canvas.
        drawPath(shield, blue, style = Stroke(width = w * 0.045f))
        // Inside the shield: two lines slanting outward toward the bottom, then a centre line
        // drawn as two separate short segments.
        drawLine(blue, Offset(w * 0.40f, h * 0.32f), Offset(w * 0.33f, h * 0.70f), w * 0.045f, StrokeCap.Round)
        drawLine(blue, Offset(w * 0.60f, h * 0.32f), Offset(w * 0.67f, h * 0.70f), w * 0.045f, StrokeCap.Round)
        drawLine(blue, Offset(w * 0.50f, h * 0.37f), Offset(w * 0.50f, h * 0.46f), w * 0.04f, StrokeCap.Round)
        drawLine(blue, Offset(w * 0.50f, h * 0.58f), Offset(w * 0.50f, h * 0.66f), w * 0.04f, StrokeCap.Round)
    }
}

@Composable
fun AppIcon(packageName: String, label: String) {
    val context = LocalContext.current
    // Starts as null and reloads whenever packageName changes, so a reused row never keeps a
    // previous package's icon; the lookup runs on the IO dispatcher.
    val bitmap by produceState<ImageBitmap?>(null, packageName) {
        value = withContext(Dispatchers.IO) {
            // A package that is not found, or a failed bitmap conversion, becomes null instead of
            // throwing.
            runCatching {
                val drawable = context.packageManager.getApplicationIcon(packageName)
                // Rasterised at a fixed 96 by 96 pixels, then shown at 36 dp.
                drawable.toBitmap(96, 96).asImageBitmap()
            }.getOrNull()
        }
    }
    Box(
        Modifier
            .size(44.dp)
            .background(blue.copy(alpha = 0.09f), RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center,
    ) {
        // While loading or after a failure, the label's first character stands in; an empty label
        // shows empty text.
        bitmap?.let { Image(it, null, Modifier.size(36.dp)) }
            ?: Text(label.take(1), color = blue, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun InfoCard(title: String, body: String, modifier: Modifier = Modifier) {
    Surface(
        modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = panel,
    ) {
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, color = blue, fontWeight = FontWeight.SemiBold)
            Text(body, color = muted, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
fun AppRow(app: AppRecord, onClick: () -> Unit) {
    // Passing onClick to Surface makes the whole card one clickable target.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = panel,
    ) {
        Row(
            Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            AppIcon(app.packageName, app.label)
            // Weight 1 gives the text column all remaining width, keeping the chevron at the end
            // and letting long labels wrap to two lines.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(app.label, fontWeight = FontWeight.Medium, maxLines = 2, overflow = TextOverflow.Ellipsis)
                // Disabled apps get a muted note in place of the location summary, so tier
                // colouring only applies to enabled apps.
                Text(
                    if (!app.enabled) "Disabled — still installed" else "Location: ${app.locationSummary}",
                    color = if (!app.enabled) muted else tierColor(app.tier),
                    fontSize = 12.sp,
                )
                Text(if (app.system) "System / preinstalled" else "User-installed", color = muted, fontSize = 11.sp)
            }
            Text("›", color = muted, fontSize = 24.sp)
        }
    }
}

@Composable
fun PermissionCard(entry: PermissionEntry, relevant: Boolean = true, showTechnicalName: Boolean = true) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = panel,
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                Text(entry.title, Modifier.weight(1f), fontWeight = FontWeight.Medium)
                Text(
                    when (entry.grant) {
                        GrantState.GRANTED -> "Granted"
                        GrantState.NOT_GRANTED -> "Not granted"
                        GrantState.UNKNOWN -> "Unknown"
                    },
                    color = if (entry.grant == GrantState.GRANTED) amber else muted,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            if (showTechnicalName) Text(entry.name, color = muted, style = MaterialTheme.typography.labelSmall)
            // The explanation appears only when the caller marks the entry relevant and it has a
            // definition.
            if (relevant) entry.definition?.let { Text(it.explanation, color = muted, style = MaterialTheme.typography.bodySmall) }
            // The two notes below are checked independently, so an entry can show both.
            if (entry.neverForLocation) Text(
                "Declared neverForLocation. This is the app's declaration, not independent verification of its behavior.",
                color = blue, style = MaterialTheme.typography.bodySmall,
            )
            if (entry.implicit) Text(
                "Android reports this as implicitly requested for compatibility.",
                color = blue, style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
