/*
 * Declares payment link settings with an enabled flag and a checkout-enabled flag. The Companion
 * singleton acts as a two-argument function that builds a PaymentLinkSettingsImpl.
 */
package com.torlatro.android.entities;

import kotlin.jvm.functions.Function2;

public interface PaymentLinkSettings {
    Companion COMPANION = Companion.INSTANCE;

    boolean isCheckoutEnabled();

    boolean isEnabled();

    public static final class Companion implements Function2 {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Pass enabled first and checkoutEnabled second; the getters are declared in the opposite
         * order.
         */
        public final PaymentLinkSettings invoke(final boolean enabled, final boolean checkoutEnabled) {
            return new PaymentLinkSettingsImpl(enabled, checkoutEnabled);
        }

        @Override
        public Object invoke(Object enabled, Object checkoutEnabled) {
            return invoke(((Boolean) enabled).booleanValue(), ((Boolean) checkoutEnabled).booleanValue());
        }
    }
}
