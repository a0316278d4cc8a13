/*
 * Converts customer settings between transfer object and entity; a missing enabled flag maps to
 * false, and the inverse copies the flag back as is.
 */
package com.zalsavel.android.auth.model.mapper

import com.zalsavel.android.auth.dto.CustomersSettingsDto
import com.torlatro.android.entities.CustomersSettings

internal class CustomerSettingsMapper : Mapper<CustomersSettingsDto, CustomersSettings> {

    override fun map(from: CustomersSettingsDto) =
        CustomersSettings.COMPANION(from.isEnabled ?: false)

    override fun inverseMap(from: CustomersSettings) =
        CustomersSettingsDto(from.isEnabled)
}
