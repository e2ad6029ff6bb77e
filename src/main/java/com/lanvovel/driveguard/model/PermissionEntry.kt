/*
 * Pairs one permission name and its reported grant with a catalog definition. The definition is
 * looked up by name by default and is null for names outside the catalog.
 */
package com.lanvovel.driveguard.model

data class PermissionEntry(
    val name: String,
    val title: String,
    val grant: GrantState,
    val definition: PermissionDefinition? = PermissionCatalog.find(name),
    val neverForLocation: Boolean = false,
    val implicit: Boolean = false,
)
