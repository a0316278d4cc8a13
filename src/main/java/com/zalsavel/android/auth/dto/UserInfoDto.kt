package com.zalsavel.android.auth.dto

import com.torlatro.android.entities.Access
import com.torlatro.android.entities.PaymentType
import com.torlatro.android.entities.TaxationMode
import com.torlatro.android.entities.TaxationType
import com.zalsavel.android.serialization.annotations.JsonDeserialize
import java.math.BigDecimal

// Keys are the UserInfo property names; parameters in UserInfo's factory order.
class UserInfoDto(
    @JsonDeserialize("emailAddress") val emailAddress: String?,
    @JsonDeserialize("username") val username: String?,
    @JsonDeserialize("publicName") val publicName: String?,
    @JsonDeserialize("hasCashRegister") val hasCashRegister: Boolean,
    @JsonDeserialize("timeZoneId") val timeZoneId: String,
    @JsonDeserialize("cashDenominators") val cashDenominators: List<Long>,
    @JsonDeserialize("currency") val currency: String,
    @JsonDeserialize("isCashRegisterAdmin") val isCashRegisterAdmin: Boolean,
    @JsonDeserialize("isCashRegisterOpen") val isCashRegisterOpen: Boolean,
    @JsonDeserialize("isGetStartedList") val isGetStartedList: Boolean,
    @JsonDeserialize("gratuityAmountMaxPercentage") val gratuityAmountMaxPercentage: String?,
    @JsonDeserialize("imageUrlTemplate") val imageUrlTemplate: String?,
    @JsonDeserialize("isUsesVat") val isUsesVat: Boolean,
    @JsonDeserialize("defaultVatPercentage") val defaultVatPercentage: BigDecimal?,
    @JsonDeserialize("allowedVATPercentages") val allowedVATPercentages: List<BigDecimal>,
    @JsonDeserialize("availableTaxCodes") val availableTaxCodes: List<TaxCodeDto>,
    @JsonDeserialize("defaultTaxCode") val defaultTaxCode: String?,
    @JsonDeserialize("vatNumber") val vatNumber: String?,
    @JsonDeserialize("cashDenominatorRoundingHint") val cashDenominatorRoundingHint: Long,
    @JsonDeserialize("countryCallingCode") val countryCallingCode: Int,
    @JsonDeserialize("terminalLocaleString") val terminalLocaleString: String,
    @JsonDeserialize("countryId") val countryId: String,
    @JsonDeserialize("betaFeatures") val betaFeatures: Set<String>,
    @JsonDeserialize("features") val features: Set<String>,
    @JsonDeserialize("access") val access: Access?,
    @JsonDeserialize("organizationSettings") val organizationSettings: OrganizationSettingsDto?,
    @JsonDeserialize("userUUID") val userUUID: String,
    @JsonDeserialize("organizationUUID") val organizationUUID: String,
    @JsonDeserialize("isNeedDocUpload") val isNeedDocUpload: Boolean,
    @JsonDeserialize("isNeedKyc") val isNeedKyc: Boolean,
    @JsonDeserialize("isOwnerAccount") val isOwnerAccount: Boolean,
    @JsonDeserialize("enabledPaymentTypes") val enabledPaymentTypes: List<PaymentType>,
    @JsonDeserialize("isShowAdvance") val isShowAdvance: Boolean,
    @JsonDeserialize("organizationName") val organizationName: String?,
    @JsonDeserialize("manualAppEvents") val manualAppEvents: Map<String, String>?,
    @JsonDeserialize("taxationMode") val taxationMode: TaxationMode?,
    @JsonDeserialize("taxationType") val taxationType: TaxationType?,
    @JsonDeserialize("refundsEnabled") val refundsEnabled: Boolean?
)
