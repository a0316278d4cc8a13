/*
 * Converts gift card settings both ways; a missing enabled or checkout-enabled flag maps to false,
 * and the inverse copies both flags unchanged.
 */
package com.zalsavel.android.auth.model.mapper

import com.zalsavel.android.auth.dto.GiftCardSettingsDto
import com.torlatro.android.entities.GiftCardSettings

internal class GiftCardSettingsMapper : Mapper<GiftCardSettingsDto, GiftCardSettings> {

    override fun map(from: GiftCardSettingsDto) =
        GiftCardSettings.COMPANION(from.isEnabled ?: false, from.isCheckoutEnabled ?: false)

    override fun inverseMap(from: GiftCardSettings) =
        GiftCardSettingsDto(from.isEnabled, from.isCheckoutEnabled)
}
