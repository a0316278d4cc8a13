/*
 * Aggregates eleven per-feature settings objects into one organization-wide value. The Companion
 * singleton is a typed eleven-argument function that hands its arguments straight to
 * OrganizationSettingsImpl, so callers build the whole aggregate in one call. The parameter order
 * of invoke starts with customers, invoice and payment link settings and differs from the
 * alphabetical order of the getters, so positional callers must follow the order of invoke.
 */
package com.torlatro.android.entities;

import kotlin.jvm.functions.Function11;

public interface OrganizationSettings {
    Companion COMPANION = Companion.INSTANCE;

    CashRegisterSettings getCashRegisterSettings();
    
    CashRegisterTss getCashRegisterTss();
    
    CustomersSettings getCustomersSettings();
    
    GiftCardSettings getGiftCardSettings();
    
    InvoiceSettings getInvoiceSettings();
    
    KeyInSettings getKeyInSettings();
    
    KlarnaInStoreSettings getKlarnaInStoreSettings();
    
    PayPalQrcSettings getPayPalQrcSettings();
    
    PaymentLinkSettings getPaymentLinkSettings();
    
    ReceiptSettings getReceiptSettings();
    
    VenmoQrcSettings getVenmoQrcSettings();
    
    /**
     * The type arguments list the eleven inputs in the same order as the parameters of invoke,
     * followed by the OrganizationSettings result.
     */
    public static final class Companion implements Function11<com.torlatro.android.entities.CustomersSettings, com.torlatro.android.entities.InvoiceSettings, com.torlatro.android.entities.PaymentLinkSettings, com.torlatro.android.entities.CashRegisterSettings, com.torlatro.android.entities.CashRegisterTss, com.torlatro.android.entities.KlarnaInStoreSettings, com.torlatro.android.entities.KeyInSettings, com.torlatro.android.entities.GiftCardSettings, com.torlatro.android.entities.PayPalQrcSettings, com.torlatro.android.entities.VenmoQrcSettings, com.torlatro.android.entities.ReceiptSettings, OrganizationSettings> {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
        
        @Override
        public final OrganizationSettings invoke(final CustomersSettings customersSettings, final InvoiceSettings invoiceSettings, final PaymentLinkSettings paymentLinkSettings, final CashRegisterSettings cashRegisterSettings, final CashRegisterTss cashRegisterTss, final KlarnaInStoreSettings klarnaInStoreSettings, final KeyInSettings keyInSettings, final GiftCardSettings giftCardSettings, final PayPalQrcSettings payPalQrcSettings, final VenmoQrcSettings venmoQrcSettings, final ReceiptSettings receiptSettings) {
            // invoke itself checks none of its arguments for null before handing them on.
            return new OrganizationSettingsImpl(customersSettings, invoiceSettings, paymentLinkSettings, cashRegisterSettings, cashRegisterTss, klarnaInStoreSettings, keyInSettings, giftCardSettings, payPalQrcSettings, venmoQrcSettings, receiptSettings);
        }
    }
}
