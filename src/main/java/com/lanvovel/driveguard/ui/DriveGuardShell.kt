package com.lanvovel.driveguard.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun DriveGuardSnackbar(hostState: SnackbarHostState) {
    SnackbarHost(hostState)
}

/**
 * Choosing a tab closes the app details and the Samsung view, which otherwise cover it.
 */
@Composable
internal fun DriveGuardBottomBar(selected: MutableState<String?>, samsung: MutableState<Boolean>, tab: MutableState<String>) {
    NavigationBar(containerColor = panel) {
        listOf("Dashboard", "Apps", "Changes", "Settings").forEach { name ->
            NavigationBarItem(
                selected = tab.value == name,
                onClick = {
                    selected.value = null
                    samsung.value = false
                    tab.value = name
                },
                icon = {},
                label = { Text(name) },
            )
        }
    }
}

@Composable
internal fun LazyItemScope.EmptyState(text: String) {
    Text(text, color = muted)
}
