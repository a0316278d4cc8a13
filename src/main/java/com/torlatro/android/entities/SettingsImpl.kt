package com.torlatro.android.entities

// The implementations the Java entity factories build, arguments in factory order.

internal data class CustomersSettingsImpl(private val enabled: Boolean) : CustomersSettings {
    override fun isEnabled() = enabled
}

internal data class GiftCardSettingsImpl(private val enabled: Boolean, private val checkoutEnabled: Boolean) : GiftCardSettings {
    override fun isEnabled() = enabled
    override fun isCheckoutEnabled() = checkoutEnabled
}

internal data class InvoiceSettingsImpl(private val enabled: Boolean, private val checkoutEnabled: Boolean) : InvoiceSettings {
    override fun isEnabled() = enabled
    override fun isCheckoutEnabled() = checkoutEnabled
}

internal data class PaymentLinkSettingsImpl(private val enabled: Boolean, private val checkoutEnabled: Boolean) : PaymentLinkSettings {
    override fun isEnabled() = enabled
    override fun isCheckoutEnabled() = checkoutEnabled
}

internal data class KeyInSettingsImpl(
    private val enabled: Boolean,
    private val checkoutEnabled: Boolean,
    private val activated: Boolean
) : KeyInSettings {
    override fun isEnabled() = enabled
    override fun isCheckoutEnabled() = checkoutEnabled
    override fun isActivated() = activated
}

internal data class KlarnaInStoreSettingsImpl(
    private val enabled: Boolean,
    private val checkoutEnabled: Boolean,
    private val activated: Boolean
) : KlarnaInStoreSettings {
    override fun isEnabled() = enabled
    override fun isCheckoutEnabled() = checkoutEnabled
    override fun isActivated() = activated
}

internal data class PayPalQrcSettingsImpl(
    private val enabled: Boolean,
    private val checkoutEnabled: Boolean,
    private val activated: Boolean
) : PayPalQrcSettings {
    override fun isEnabled() = enabled
    override fun isCheckoutEnabled() = checkoutEnabled
    override fun isActivated() = activated
}

internal data class ReceiptSettingsImpl(
    private val showLegalDisclaimer: Boolean,
    private val emailSuggestionsDisabled: Boolean,
    private val phoneSuggestionsDisabled: Boolean
) : ReceiptSettings {
    override fun getShowLegalDisclaimer() = showLegalDisclaimer
    override fun isEmailSuggestionsDisabled() = emailSuggestionsDisabled
    override fun isPhoneSuggestionsDisabled() = phoneSuggestionsDisabled
}

internal data class TaxCodeImpl(private val code: String, private val label: String) : TaxCode {
    override fun getCode() = code
    override fun getLabel() = label
}

internal data class TransactionConfigEntryImpl(
    private val minTransactionAmount: Long?,
    private val maxTransactionAmount: Long?,
    private val cardHolderEntryPanRegex: String?
) : TransactionConfigEntry {
    override fun getMinTransactionAmount() = minTransactionAmount
    override fun getMaxTransactionAmount() = maxTransactionAmount
    override fun getCardHolderEntryPanRegex() = cardHolderEntryPanRegex
}

internal data class OrganizationSettingsImpl(
    private val customersSettings: CustomersSettings,
    private val invoiceSettings: InvoiceSettings,
    private val paymentLinkSettings: PaymentLinkSettings,
    private val cashRegisterSettings: CashRegisterSettings,
    private val cashRegisterTss: CashRegisterTss,
    private val klarnaInStoreSettings: KlarnaInStoreSettings,
    private val keyInSettings: KeyInSettings,
    private val giftCardSettings: GiftCardSettings,
    private val payPalQrcSettings: PayPalQrcSettings,
    private val venmoQrcSettings: VenmoQrcSettings,
    private val receiptSettings: ReceiptSettings
) : OrganizationSettings {
    override fun getCustomersSettings() = customersSettings
    override fun getInvoiceSettings() = invoiceSettings
    override fun getPaymentLinkSettings() = paymentLinkSettings
    override fun getCashRegisterSettings() = cashRegisterSettings
    override fun getCashRegisterTss() = cashRegisterTss
    override fun getKlarnaInStoreSettings() = klarnaInStoreSettings
    override fun getKeyInSettings() = keyInSettings
    override fun getGiftCardSettings() = giftCardSettings
    override fun getPayPalQrcSettings() = payPalQrcSettings
    override fun getVenmoQrcSettings() = venmoQrcSettings
    override fun getReceiptSettings() = receiptSettings
}
