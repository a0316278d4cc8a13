/*
 * Copies the TSS version unchanged in both directions between the transfer object and the entity,
 * with no defaulting or checks.
 */
package com.zalsavel.android.auth.model.mapper

import com.zalsavel.android.auth.dto.CashRegisterTssDto
import com.torlatro.android.entities.CashRegisterTss

internal class CashRegisterTssMapper : Mapper<CashRegisterTssDto, CashRegisterTss> {
    override fun map(from: CashRegisterTssDto) =
        CashRegisterTss(from.version)

    override fun inverseMap(from: CashRegisterTss) =
        CashRegisterTssDto(from.version)
}
