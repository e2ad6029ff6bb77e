package com.lanvovel.driveguard.platform

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object OverlayPermission {
    /** The "display over other apps" screen for this package. */
    fun settingsIntent(context: Context) = Intent(
        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        Uri.fromParts("package", context.packageName, null)
    )

    fun appSettingsIntent(context: Context) = SystemActions.appDetails(context.packageName)
}
