/*
 * Presents ScanButton as a lazy-list item, passing the scanning flag and scan callback through
 * unchanged.
 */
package com.lanvovel.driveguard.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lanvovel.driveguard.DriveGuardState

@Composable
internal fun LazyItemScope.SamsungScanItem(
    state: DriveGuardState,
    scan: () -> Unit
) {
    ScanButton(state.scanning, scan)
}
