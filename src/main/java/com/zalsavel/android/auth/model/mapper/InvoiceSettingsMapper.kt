/*
 * Converts invoice settings both ways, turning each missing flag into false on the way in.
 */
package com.zalsavel.android.auth.model.mapper

import com.zalsavel.android.auth.dto.InvoiceSettingsDto
import com.torlatro.android.entities.InvoiceSettings

internal class InvoiceSettingsMapper :
    Mapper<InvoiceSettingsDto, InvoiceSettings> {

    override fun map(from: InvoiceSettingsDto) =
        InvoiceSettings.COMPANION(
            from.isEnabled ?: false,
            from.isCheckoutEnabled ?: false
        )

    /**
     * Named arguments tie each flag to its parameter, so the two flags cannot be swapped by
     * position.
     */
    override fun inverseMap(from: InvoiceSettings) =
        InvoiceSettingsDto(isEnabled = from.isEnabled, isCheckoutEnabled = from.isCheckoutEnabled)
}
