/*
 * Three access levels, each paired with a readable title string.
 */
package com.lanvovel.driveguard.model

enum class AccessTier(val title: String) {
    POTENTIAL("Potential Driving Data Access"),
    LIMITED("Limited Driving Data Access"),
    NONE("No Relevant Permissions Found")
}
