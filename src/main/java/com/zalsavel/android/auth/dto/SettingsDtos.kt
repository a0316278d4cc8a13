package com.zalsavel.android.auth.dto

import com.zalsavel.android.serialization.annotations.JsonDeserialize

class CashRegisterTssDto(@JsonDeserialize("version") val version: String?)

class CustomersSettingsDto(@JsonDeserialize("enabled") val isEnabled: Boolean?)

class GiftCardSettingsDto(
    @JsonDeserialize("enabled") val isEnabled: Boolean?,
    @JsonDeserialize("checkoutEnabled") val isCheckoutEnabled: Boolean?
)

class InvoiceSettingsDto(
    @JsonDeserialize("enabled") val isEnabled: Boolean?,
    @JsonDeserialize("checkoutEnabled") val isCheckoutEnabled: Boolean?
)

class PaymentLinkSettingsDto(
    @JsonDeserialize("enabled") val isEnabled: Boolean?,
    @JsonDeserialize("checkoutEnabled") val isCheckoutEnabled: Boolean?
)

class VenmoQrcSettingsDto(
    @JsonDeserialize("enabled") val isEnabled: Boolean?,
    @JsonDeserialize("checkoutEnabled") val isCheckoutEnabled: Boolean?
)

class KeyInSettingsDto(
    @JsonDeserialize("enabled") val isEnabled: Boolean?,
    @JsonDeserialize("checkoutEnabled") val isCheckoutEnabled: Boolean?,
    @JsonDeserialize("activated") val isActivated: Boolean?
)

class KlarnaInStoreSettingsDto(
    @JsonDeserialize("enabled") val isEnabled: Boolean?,
    @JsonDeserialize("checkoutEnabled") val isCheckoutEnabled: Boolean?,
    @JsonDeserialize("activated") val isActivated: Boolean?
)

class PayPalQrcSettingsDto(
    @JsonDeserialize("enabled") val isEnabled: Boolean?,
    @JsonDeserialize("checkoutEnabled") val isCheckoutEnabled: Boolean?,
    @JsonDeserialize("activated") val isActivated: Boolean?
)

class ReceiptSettingsDto(
    @JsonDeserialize("showLegalDisclaimer") val showLegalDisclaimer: Boolean?,
    @JsonDeserialize("emailSuggestionsDisabled") val isEmailSuggestionsDisabled: Boolean?,
    @JsonDeserialize("phoneSuggestionsDisabled") val isPhoneSuggestionsDisabled: Boolean?
)

class OrganizationSettingsDto(
    @JsonDeserialize("customers") val customers: CustomersSettingsDto?,
    @JsonDeserialize("invoice") val invoice: InvoiceSettingsDto?,
    @JsonDeserialize("paymentLink") val paymentLink: PaymentLinkSettingsDto?,
    @JsonDeserialize("cashRegister") val cashRegister: CashRegisterSettingsDto?,
    @JsonDeserialize("cashRegisterTss") val cashRegisterTss: CashRegisterTssDto?,
    @JsonDeserialize("klarnaInStore") val klarnaInStore: KlarnaInStoreSettingsDto?,
    @JsonDeserialize("keyIn") val keyIn: KeyInSettingsDto?,
    @JsonDeserialize("giftCard") val giftCard: GiftCardSettingsDto?,
    @JsonDeserialize("payPalQrc") val payPalQrc: PayPalQrcSettingsDto?,
    @JsonDeserialize("venmoQrc") val venmoQrc: VenmoQrcSettingsDto?,
    @JsonDeserialize("receipt") val receipt: ReceiptSettingsDto?
)

class TaxCodeDto(@JsonDeserialize("code") val code: String, @JsonDeserialize("label") val label: String)

class TransactionConfigEntryDto(
    @JsonDeserialize("minAmount") val minAmount: Long?,
    @JsonDeserialize("maxAmount") val maxAmount: Long?,
    @JsonDeserialize("panRegex") val panRegex: String?
)

class UserConfigDto(
    @JsonDeserialize("userInfo") val userInfo: UserInfoDto,
    @JsonDeserialize("userInfoHash") val userInfoHash: String,
    @JsonDeserialize("transactionConfigHash") val transactionConfigHash: String,
    @JsonDeserialize("transactionConfig") val transactionConfig: Map<String, TransactionConfigEntryDto>
)
