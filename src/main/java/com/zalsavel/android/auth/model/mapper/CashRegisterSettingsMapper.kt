/*
 * Converts cash register settings between the transfer object and the entity, defaulting a missing
 * TSS choice to the no-decision value.
 */
package com.zalsavel.android.auth.model.mapper

import com.zalsavel.android.auth.dto.CashRegisterSettingsDto
import com.torlatro.android.entities.CashRegisterSettings
import com.torlatro.android.entities.TssOptInOut

internal class CashRegisterSettingsMapper : Mapper<CashRegisterSettingsDto, CashRegisterSettings> {
    override fun map(from: CashRegisterSettingsDto) =
        CashRegisterSettings(from.tss ?: TssOptInOut.NO_TSS_OPT_IN_OUT_DECISION)

    /**
     * A defaulted TSS value comes back as that value, not as null.
     */
    override fun inverseMap(from: CashRegisterSettings) =
        CashRegisterSettingsDto(from.tss)
}
