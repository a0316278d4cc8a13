/*
 * Describes a user's account, organization, tax, currency, payment and feature settings as an
 * interface whose members are read-only apart from two mutable flags. The companion object is
 * itself a function type taking 38 arguments, so callers write UserInfo(...) like a constructor
 * call, and it forwards everything to UserInfoImpl. The only derived value is terminalLocale,
 * which is parsed from terminalLocaleString each time it is read. Every argument is positional,
 * and several run as same-typed groups such as Booleans and nullable Strings, so callers must keep
 * the invoke parameter order exactly.
 */
package com.torlatro.android.entities

import java.math.BigDecimal
import java.util.Locale

interface UserInfo {
    val emailAddress: String?

    val username: String?

    val publicName: String?

    val hasCashRegister: Boolean

    val isCashRegisterAdmin: Boolean

    val isCashRegisterOpen: Boolean

    /**
     * Declared var, so code holding a UserInfo can change it after creation; isNeedKyc is the only
     * other mutable member.
     */
    var isNeedDocUpload: Boolean

    /**
     * Mutable like isNeedDocUpload; its initial value comes from the thirtieth invoke argument.
     */
    var isNeedKyc: Boolean

    val isOwnerAccount: Boolean

    val timeZoneId: TimeZoneId

    val isGetStartedList: Boolean

    //list of available cash denominators
    val cashDenominators: List<Long>

    //legal currency
    val currency: CurrencyId

    //beta functionality support flags
    val betaFeatures: Set<String>

    val countryCallingCode: Int

    val cashDenominatorRoundingHint: Long

    // enabled features
    val features: Set<String>

    // optional,  maximum gratuity percentage
    val gratuityAmountMaxPercentage: String?

    // optional,  image url template
    val imageUrlTemplate: String?

    // optional,  Default VAT percentage
    val defaultVatPercentage: BigDecimal?

    // Allowed VAT percentages
    val allowedVATPercentages: List<BigDecimal>

    val taxationMode: TaxationMode?

    val taxationType: TaxationType?

    val refundsEnabled: Boolean?

    val availableTaxCodes: List<TaxCode>

    // optional,  VAT number of the organization
    val vatNumber: String?

    val isShowAdvance: Boolean

    val isUsesVat: Boolean

    // optional
    val defaultTaxCode: String?

    val countryId: CountryId

    val terminalLocaleString: String

    // built from a "language_COUNTRY" string
    val terminalLocale: Locale
        get() {
            // Splits on underscores and drops trailing empty pieces, so "en_US" gives ["en",
            // "US"], while "en_US_POSIX" gives three pieces and the third is ignored.
            val split = terminalLocaleString.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Needs at least two pieces: "en" or "en_" leaves one, and split[1] throws
            // ArrayIndexOutOfBoundsException. Because this getter has no backing field, the parse,
            // and any exception, repeats on every read.
            return Locale(split[0], split[1])
        }

    val userUUID: String

    val organizationUUID: String

    val access: Access?

    val enabledPaymentTypes: List<PaymentType>

    val manualAppEvents: Map<String, String>?

    val organizationName: String?

    val organizationSettings: OrganizationSettings?

    companion object : (
        String?,
        String?,
        String?,
        Boolean,
        TimeZoneId,
        List<Long>,
        CurrencyId,
        Boolean,
        Boolean,
        Boolean,
        String?,
        String?,
        Boolean,
        BigDecimal?,
        List<BigDecimal>,
        List<TaxCode>,
        String?,
        String?,
        Long,
        Int,
        String,
        CountryId,
        Set<String>,
        Set<String>,
        Access?,
        OrganizationSettings?,
        String,
        String,
        Boolean,
        Boolean,
        Boolean,
        List<PaymentType>,
        Boolean,
        String?,
        Map<String, String>?,
        TaxationMode?,
        TaxationType?,
        Boolean?
    ) -> UserInfo {
        // The parameter order here differs from the property declaration order above; for example,
        // timeZoneId comes fifth. Arguments are passed to UserInfoImpl in exactly the order
        // received, so reordering this list needs the constructor call to change to match.
        override fun invoke(
            emailAddress: String?,
            username: String?,
            publicName: String?,
            hasCashRegister: Boolean,
            timeZoneId: TimeZoneId,
            cashDenominators: List<Long>,
            currency: CurrencyId,
            isCashRegisterAdmin: Boolean,
            isCashRegisterOpen: Boolean,
            isGetStartedList: Boolean,
            gratuityAmountMaxPercentage: String?,
            imageUrlTemplate: String?,
            isUsesVat: Boolean,
            defaultVatPercentage: BigDecimal?,
            allowedVATPercentages: List<BigDecimal>,
            availableTaxCodes: List<TaxCode>,
            defaultTaxCode: String?,
            vatNumber: String?,
            cashDenominatorRoundingHint: Long,
            countryCallingCode: Int,
            terminalLocaleString: String,
            countryId: CountryId,
            betaFeatures: Set<String>,
            features: Set<String>,
            access: Access?,
            organizationSettings: OrganizationSettings?,
            userUUID: String,
            organizationUUID: String,
            isNeedDocUpload: Boolean,
            isNeedKyc: Boolean,
            isOwnerAccount: Boolean,
            enabledPaymentTypes: List<PaymentType>,
            isShowAdvance: Boolean,
            organizationName: String?,
            manualAppEvents: Map<String, String>?,
            taxationMode: TaxationMode?,
            taxationType: TaxationType?,
            refundsEnabled: Boolean?
        ): UserInfo = UserInfoImpl(
            emailAddress,
            username,
            publicName,
            hasCashRegister,
            timeZoneId,
            cashDenominators,
            currency,
            isCashRegisterAdmin,
            isCashRegisterOpen,
            isGetStartedList,
            gratuityAmountMaxPercentage,
            imageUrlTemplate,
            isUsesVat,
            defaultVatPercentage,
            allowedVATPercentages,
            availableTaxCodes,
            defaultTaxCode,
            vatNumber,
            cashDenominatorRoundingHint,
            countryCallingCode,
            terminalLocaleString,
            countryId,
            betaFeatures,
            features,
            access,
            organizationSettings,
            userUUID,
            organizationUUID,
            isNeedDocUpload,
            isNeedKyc,
            isOwnerAccount,
            enabledPaymentTypes,
            isShowAdvance,
            organizationName,
            manualAppEvents,
            taxationMode,
            taxationType,
            refundsEnabled
        )
    }
}
