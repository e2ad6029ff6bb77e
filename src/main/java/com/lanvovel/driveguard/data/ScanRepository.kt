/*
 * Scans packages and records the result as one step, holding one lock so concurrent calls cannot
 * interleave scanning and saving.
 */
package com.lanvovel.driveguard.data

import android.content.Context
import com.lanvovel.driveguard.model.ChangeEvent
import com.lanvovel.driveguard.model.ScanResult

object ScanRepository {
    private val lock = Any()
    fun scan(context: Context): Pair<ScanResult, List<ChangeEvent>> = synchronized(lock) {
        val result = PackageScanner(context).scan()
        result to ScanStore(context).recordScan(result)
    }
}
