/*
 * Describes one catalog permission by its full name, title, explanation and primary flag.
 */
package com.lanvovel.driveguard.model

data class PermissionDefinition(val name: String, val title: String, val explanation: String, val primary: Boolean)
