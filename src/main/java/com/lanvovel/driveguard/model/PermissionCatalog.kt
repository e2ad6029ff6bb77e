/*
 * Holds a fixed catalog of permissions that can bear on location, movement or vehicle data, and
 * rates an app's permission entries against it. Platform entries are built through p with the
 * "android.permission." prefix. Vehicle entries get the "android.car.permission." prefix, an extra
 * closing sentence and primary set to true. The merged list is then indexed by full name for find,
 * and classify reads only each entry's definition and grant.
 */
package com.lanvovel.driveguard.model

/** Known privacy-relevant permissions. */
object PermissionCatalog {
    /**
     * Prepends the platform prefix, so it only suits platform names; the legacy activity entry is
     * built directly because its prefix differs. Leaving primary out makes the entry primary,
     * which lets a grant raise classify to POTENTIAL.
     */
    private fun p(name: String, title: String, explanation: String, primary: Boolean = true) =
        PermissionDefinition("android.permission.$name", title, explanation, primary)

    /**
     * The platform list comes first and the vehicle list is appended after it, so iteration order
     * follows this source order. Every vehicle entry is primary, so a granted vehicle permission
     * counts like granted location.
     */
    val definitions: List<PermissionDefinition> = listOf(
        p("ACCESS_FINE_LOCATION", "Precise location", "Could reveal routes, stops and location-derived speed when Android allows location access. A grant alone does not establish that any trips were recorded."),
        p("ACCESS_COARSE_LOCATION", "Approximate location", "Could reveal the general area of travel. Approximate location is less precise but may still indicate movement between areas."),
        p("ACCESS_BACKGROUND_LOCATION", "Background location", "Allows location while the app is in the background when combined with a foreground location grant. Battery controls, location settings and other restrictions still apply."),
        p("ACTIVITY_RECOGNITION", "Physical activity", "Could classify motion such as walking or being in a vehicle. It does not provide a GPS route by itself."),
        PermissionDefinition("com.google.android.gms.permission.ACTIVITY_RECOGNITION", "Legacy Google activity recognition", "Legacy activity-recognition declaration. Modern Android and Google Play services may also require the platform Physical activity permission. A legacy grant alone is not proof of current access.", false),
        p("BLUETOOTH_SCAN", "Nearby device scanning", "Could discover nearby Bluetooth devices and vehicle accessories. This is an indirect signal, not access to GPS or vehicle telemetry by itself.", false),
        p("BLUETOOTH_CONNECT", "Bluetooth connections", "Could communicate with paired vehicle accessories. Any exposed data depends on the accessory and protocol; this permission alone does not reveal driving behavior.", false),
        p("BLUETOOTH_ADVERTISE", "Bluetooth advertising", "Can advertise to nearby Bluetooth devices. This is a nearby-device capability, not proof of location collection.", false),
        p("BLUETOOTH", "Legacy Bluetooth", "Legacy Bluetooth capability; modern targets also need Nearby devices grants. It does not establish GPS or vehicle-data access.", false),
        p("BLUETOOTH_ADMIN", "Legacy Bluetooth administration", "Legacy discovery and pairing capability. Location and modern Bluetooth restrictions may also apply.", false),
        p("NEARBY_WIFI_DEVICES", "Nearby Wi-Fi devices", "Could interact with nearby Wi-Fi devices. Location-derived use has additional requirements; this is an indirect movement signal.", false),
        p("ACCESS_WIFI_STATE", "Wi-Fi connection information", "Some Wi-Fi metadata may supply indirect context. Android restricts identifiers and location-sensitive fields. This common normal permission alone does not expose a driving route.", false),
        p("UWB_RANGING", "Ultra-wideband ranging", "Could measure distance to compatible nearby devices, potentially including vehicle keys or accessories. It does not give a GPS route.", false),
        p("HIGH_SAMPLING_RATE_SENSORS", "High-rate motion sensors", "Allows higher sampling rates for some motion sensors. Motion could be inferred, but this does not identify a trip or grant location.", false),
    ) + listOf(
        Triple("CAR_SPEED", "Vehicle speed", "Could expose vehicle speed on a supported Android Automotive system."),
        Triple("CAR_MILEAGE", "Vehicle mileage", "Could expose odometer or distance data on a supported Android Automotive system."),
        Triple("CAR_MILEAGE_3P", "Vehicle mileage (third-party)", "Could expose odometer or distance data with user authorization on a supported Android Automotive system."),
        Triple("CAR_ENERGY", "Vehicle energy", "Could expose fuel or battery information on a supported Android Automotive system."),
        Triple("CAR_INFO", "Vehicle information", "Could expose vehicle model or specification information on a supported Android Automotive system."),
        Triple("CAR_DYNAMICS_STATE", "Vehicle dynamics", "Could expose supported vehicle motion data on an Android Automotive system."),
        Triple("CAR_DRIVING_STATE", "Vehicle driving state", "Could expose supported driving-state information on an Android Automotive system."),
        Triple("CAR_DRIVING_STATE_3P", "Vehicle driving state (third-party)", "Could expose supported driving-state information with user authorization on an Android Automotive system."),
    ).map { (name, title, explanation) ->
        PermissionDefinition("android.car.permission.$name", title, "$explanation These permissions do not turn a Galaxy phone into a vehicle telemetry source.", true)
    }

    /**
     * Declared after definitions so it is built from the finished list; object properties
     * initialize in source order, so moving it above definitions would read an uninitialized list.
     * If a name were listed twice, associateBy would keep the later definition.
     */
    private val byName = definitions.associateBy { it.name }
    /**
     * Exact-match map lookup on the full prefixed name; any other spelling, case or prefix returns
     * null.
     */
    fun find(name: String) = byName[name]

    /**
     * Entries whose definition is null are skipped entirely, so an empty list or a list with no
     * catalog matches gives NONE. Example: a granted BLUETOOTH_SCAN (not primary) plus a denied
     * ACCESS_FINE_LOCATION gives LIMITED, since no primary entry is granted. Adding a granted
     * CAR_SPEED would make it POTENTIAL.
     */
    fun classify(permissions: List<PermissionEntry>): AccessTier {
        val defined = permissions.filter { it.definition != null }
        return when {
            // The !! relies on the filter above having dropped entries with a null definition.
            // Only granted primary entries count here; a granted secondary entry cannot reach this
            // tier.
            defined.any { it.definition!!.primary && it.grant == GrantState.GRANTED } -> AccessTier.POTENTIAL
            // Reached when catalog entries exist but none is a granted primary one, whatever the
            // grants of the secondary entries.
            defined.isNotEmpty() -> AccessTier.LIMITED
            else -> AccessTier.NONE
        }
    }
}
