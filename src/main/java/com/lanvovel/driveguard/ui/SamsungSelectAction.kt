/*
 * Binds one record to a select callback, giving a no-argument action that selects it.
 */
package com.lanvovel.driveguard.ui

import com.lanvovel.driveguard.model.AppRecord

internal class SamsungSelectAction(
    private val select: (AppRecord) -> Unit,
    private val record: AppRecord
) : Function0<Unit> {
    override fun invoke() = select(record)
}
