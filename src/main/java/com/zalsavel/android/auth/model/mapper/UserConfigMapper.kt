package com.zalsavel.android.auth.model.mapper

import com.torlatro.android.entities.CashRegisterSettings
import com.torlatro.android.entities.CashRegisterTss
import com.torlatro.android.entities.CountryId
import com.torlatro.android.entities.CurrencyId
import com.torlatro.android.entities.OrganizationSettings
import com.torlatro.android.entities.PayPalQrcSettings
import com.torlatro.android.entities.PaymentLinkSettings
import com.torlatro.android.entities.ReceiptSettings
import com.torlatro.android.entities.TaxCode
import com.torlatro.android.entities.TimeZoneId
import com.torlatro.android.entities.TransactionConfig
import com.torlatro.android.entities.TransactionConfigEntry
import com.torlatro.android.entities.TssOptInOut
import com.torlatro.android.entities.UserConfig
import com.torlatro.android.entities.UserInfo
import com.torlatro.android.entities.VenmoQrcSettings
import com.zalsavel.android.auth.dto.CustomersSettingsDto
import com.zalsavel.android.auth.dto.GiftCardSettingsDto
import com.zalsavel.android.auth.dto.InvoiceSettingsDto
import com.zalsavel.android.auth.dto.KeyInSettingsDto
import com.zalsavel.android.auth.dto.KlarnaInStoreSettingsDto
import com.zalsavel.android.auth.dto.OrganizationSettingsDto
import com.zalsavel.android.auth.dto.UserConfigDto
import com.zalsavel.android.auth.dto.UserInfoDto

/**
 * The user config as the server sends it to the entity types; a settings block the server leaves
 * out reads as everything off.
 */
internal class UserConfigMapper {

    fun map(from: UserConfigDto): UserConfig = UserConfig(
        map(from.userInfo),
        from.userInfoHash,
        from.transactionConfigHash,
        TransactionConfig(from.transactionConfig.mapValues { (_, entry) ->
            TransactionConfigEntry.COMPANION(entry.minAmount, entry.maxAmount, entry.panRegex)
        })
    )

    private fun map(from: UserInfoDto): UserInfo = UserInfo(
        from.emailAddress,
        from.username,
        from.publicName,
        from.hasCashRegister,
        TimeZoneId(from.timeZoneId),
        from.cashDenominators,
        CurrencyId(from.currency),
        from.isCashRegisterAdmin,
        from.isCashRegisterOpen,
        from.isGetStartedList,
        from.gratuityAmountMaxPercentage,
        from.imageUrlTemplate,
        from.isUsesVat,
        from.defaultVatPercentage,
        from.allowedVATPercentages,
        from.availableTaxCodes.map { TaxCode.COMPANION(it.code, it.label) },
        from.defaultTaxCode,
        from.vatNumber,
        from.cashDenominatorRoundingHint,
        from.countryCallingCode,
        from.terminalLocaleString,
        CountryId(from.countryId),
        from.betaFeatures,
        from.features,
        from.access,
        from.organizationSettings?.let(::map),
        from.userUUID,
        from.organizationUUID,
        from.isNeedDocUpload,
        from.isNeedKyc,
        from.isOwnerAccount,
        from.enabledPaymentTypes,
        from.isShowAdvance,
        from.organizationName,
        from.manualAppEvents,
        from.taxationMode,
        from.taxationType,
        from.refundsEnabled
    )

    private fun map(from: OrganizationSettingsDto): OrganizationSettings = OrganizationSettings.COMPANION(
        CustomerSettingsMapper().map(from.customers ?: CustomersSettingsDto(null)),
        InvoiceSettingsMapper().map(from.invoice ?: InvoiceSettingsDto(null, null)),
        PaymentLinkSettings.COMPANION(from.paymentLink?.isEnabled ?: false, from.paymentLink?.isCheckoutEnabled ?: false),
        from.cashRegister?.let { CashRegisterSettingsMapper().map(it) } ?: CashRegisterSettings(TssOptInOut.NO_TSS_OPT_IN_OUT_DECISION),
        from.cashRegisterTss?.let { CashRegisterTssMapper().map(it) } ?: CashRegisterTss(null),
        KlarnaInStoreSettingsMapper().map(from.klarnaInStore ?: KlarnaInStoreSettingsDto(null, null, null)),
        KeyInSettingsMapper().map(from.keyIn ?: KeyInSettingsDto(null, null, null)),
        GiftCardSettingsMapper().map(from.giftCard ?: GiftCardSettingsDto(null, null)),
        PayPalQrcSettings.COMPANION(from.payPalQrc?.isEnabled ?: false, from.payPalQrc?.isCheckoutEnabled ?: false, from.payPalQrc?.isActivated ?: false),
        VenmoQrcSettings.COMPANION(from.venmoQrc?.isEnabled ?: false, from.venmoQrc?.isCheckoutEnabled ?: false),
        ReceiptSettings.COMPANION(
            from.receipt?.showLegalDisclaimer ?: false,
            from.receipt?.isEmailSuggestionsDisabled ?: false,
            from.receipt?.isPhoneSuggestionsDisabled ?: false
        )
    )
}
