/*
 * Builds intents for system settings screens and launches them, turning launch failures into
 * messages. Callers create an intent with one of the builder functions and pass it to open, which
 * returns null on success.
 */
package com.lanvovel.driveguard.platform

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object SystemActions {
    fun appDetails(packageName: String) = Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package",packageName,null)
    )

    fun privacy() = Intent(Settings.ACTION_PRIVACY_SETTINGS)
    fun apps() = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)

    fun notifications(context: Context): Intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)

    /**
     * On ActivityNotFoundException it retries once with fallback. That retry has no fallback of
     * its own, so recursion stops after one level. A SecurityException yields a message without
     * retrying.
     */
    fun open(context: Context, intent: Intent, fallback: Intent? = null): String? = try {
        // NEW_TASK lets a non-Activity context start the screen.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        null
    } catch (_: ActivityNotFoundException) {
        if (fallback != null) open(context, fallback) else "This system screen is unavailable on this device. Open Settings manually."
    } catch (_: SecurityException) {
        "Android or your device administrator blocked this action. No change was confirmed."
    }
}
