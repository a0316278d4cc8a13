/*
 * Converts key-in settings both ways; the enabled, checkout-enabled and activated flags each
 * default to false when missing.
 */
package com.zalsavel.android.auth.model.mapper

import com.zalsavel.android.auth.dto.KeyInSettingsDto
import com.torlatro.android.entities.KeyInSettings

internal class KeyInSettingsMapper : Mapper<KeyInSettingsDto, KeyInSettings> {
    override fun map(from: KeyInSettingsDto) =
        KeyInSettings.COMPANION(
            from.isEnabled ?: false,
            from.isCheckoutEnabled ?: false,
            from.isActivated ?: false
        )

    /**
     * These arguments are positional, so they rely on the DTO constructor taking enabled,
     * checkout-enabled and activated in that order.
     */
    override fun inverseMap(from: KeyInSettings) =
        KeyInSettingsDto(from.isEnabled, from.isCheckoutEnabled, from.isActivated)
}
