/*
 * Categories of detected change, each with a readable label.
 */
package com.lanvovel.driveguard.model

enum class ChangeKind(val label: String) {
    NEW("Newly visible app"),
    UPDATED("Updated app"),
    PERMISSIONS("Permission state changed")
}
