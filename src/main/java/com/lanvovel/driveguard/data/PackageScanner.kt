/*
 * Lists every installed package, including disabled components, with its requested permissions and
 * configuration data, and turns each one into an AppRecord. `scan` picks the package-list call
 * that suits the platform level, passes each package through `readPackage`, and counts the lookups
 * that fail. It then sorts the surviving records by label. `readPackage` matches each permission
 * name with its flag by index, works out a display title, and looks up the installer and the
 * automotive feature.
 */
package com.lanvovel.driveguard.data

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.FeatureInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.lanvovel.driveguard.model.AppRecord
import com.lanvovel.driveguard.model.GrantState
import com.lanvovel.driveguard.model.PermissionCatalog
import com.lanvovel.driveguard.model.PermissionEntry
import com.lanvovel.driveguard.model.ScanResult
import java.util.Locale

class PackageScanner(private val context: Context) {
    fun scan(): ScanResult {
        val pm = context.packageManager
        val flags = PackageManager.GET_PERMISSIONS or
            PackageManager.GET_CONFIGURATIONS or
            PackageManager.MATCH_DISABLED_COMPONENTS
        // From API 33 only the PackageInfoFlags overload is current, so the same flags are widened
        // to Long; older levels fall back to the deprecated Int overload.
        val packages = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pm.getInstalledPackages(PackageManager.PackageInfoFlags.of(flags.toLong()))
        } else {
            @Suppress("DEPRECATION")
            pm.getInstalledPackages(flags)
        }
        // Counts only packages whose lookup threw NameNotFoundException or SecurityException;
        // records dropped because `readPackage` returned null are not counted here.
        var inaccessible = 0
        // Interruption is checked before each package, so a cancelled thread throws instead of
        // returning a partial list. The final sort lowercases labels in the default locale, so
        // case does not affect order.
        val apps = packages.mapNotNull { info ->
            if (Thread.currentThread().isInterrupted) throw InterruptedException("Scan interrupted")
            try {
                readPackage(pm, info)
            } catch (_: PackageManager.NameNotFoundException) {
                inaccessible++
                null
            } catch (_: SecurityException) {
                inaccessible++
                null
            }
        }.sortedBy { it.label.lowercase(Locale.getDefault()) }
        return ScanResult(apps, System.currentTimeMillis(), inaccessible)
    }

    internal fun readPackage(pm: PackageManager, info: PackageInfo): AppRecord? {
        val app = info.applicationInfo ?: return null
        val names = info.requestedPermissions.orEmpty()
        // The flags array may be missing or shorter than the names. For example, with three names
        // and two flags, `getOrNull` gives null for the third name, so its grant is UNKNOWN.
        val flags = info.requestedPermissionsFlags ?: IntArray(0)
        val permissions = names.mapIndexed { index, name ->
            val flag = flags.getOrNull(index)
            val state = flag?.let { value ->
                if (value and PackageInfo.REQUESTED_PERMISSION_GRANTED != 0) GrantState.GRANTED else GrantState.NOT_GRANTED
            } ?: GrantState.UNKNOWN
            val catalogued = PermissionCatalog.find(name)
            // The title comes from the catalogue first, then from the system permission label, and
            // finally from the text after the last dot, for example "android.permission.CAMERA"
            // becomes "CAMERA". The neverForLocation and implicit flags are read only on API 31+
            // and 34+ respectively, and only when a flag exists.
            PermissionEntry(
                name = name,
                title = catalogued?.title ?: try {
                    pm.getPermissionInfo(name, 0).loadLabel(pm).toString()
                } catch (_: PackageManager.NameNotFoundException) { name.substringAfterLast('.') },
                grant = state,
                neverForLocation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && flag != null &&
                    (flag and PackageInfo.REQUESTED_PERMISSION_NEVER_FOR_LOCATION) != 0,
                implicit = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && flag != null &&
                    (flag and PackageInfo.REQUESTED_PERMISSION_IMPLICIT) != 0
            )
        }
        // If the installer lookup fails with either exception, the result is a null installer and
        // the record is still kept.
        val installer = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) pm.getInstallSourceInfo(info.packageName).installingPackageName
            else @Suppress("DEPRECATION") pm.getInstallerPackageName(info.packageName)
        } catch (_: PackageManager.NameNotFoundException) { null }
        catch (_: SecurityException) { null }
        // Only FEATURE_AUTOMOTIVE names pass the filter, so vehicleFeatures is either empty or
        // holds just that name.
        return AppRecord(
            packageName = info.packageName,
            label = app.loadLabel(pm).toString(),
            permissions = permissions,
            system = app.flags and ApplicationInfo.FLAG_SYSTEM != 0,
            updatedSystem = app.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0,
            enabled = app.enabled,
            version = info.versionName ?: "Unknown",
            versionCode = info.longVersionCode,
            updatedAt = info.lastUpdateTime,
            installedAt = info.firstInstallTime,
            installer = installer,
            targetSdk = app.targetSdkVersion,
            vehicleFeatures = info.reqFeatures.orEmpty().mapNotNull(FeatureInfo::name)
                .filter { it == PackageManager.FEATURE_AUTOMOTIVE }
        )
    }
}
