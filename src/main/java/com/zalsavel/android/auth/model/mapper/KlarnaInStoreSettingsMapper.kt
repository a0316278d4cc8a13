/*
 * Converts the in-store settings both ways, defaulting each of the three missing flags to false;
 * because false is written back as false, a round trip does not restore a missing flag.
 */
package com.zalsavel.android.auth.model.mapper

import com.zalsavel.android.auth.dto.KlarnaInStoreSettingsDto
import com.torlatro.android.entities.KlarnaInStoreSettings

internal class KlarnaInStoreSettingsMapper : Mapper<KlarnaInStoreSettingsDto, KlarnaInStoreSettings> {

    override fun map(from: KlarnaInStoreSettingsDto) =
        KlarnaInStoreSettings.COMPANION(
            from.isEnabled ?: false,
            from.isCheckoutEnabled ?: false,
            from.isActivated ?: false
        )

    override fun inverseMap(from: KlarnaInStoreSettings) =
        KlarnaInStoreSettingsDto(isEnabled = from.isEnabled, isCheckoutEnabled = from.isCheckoutEnabled, isActivated = from.isActivated)
}
