/*
 * Declares PayPal QR code settings with three flags: enabled, checkout-enabled and activated. The
 * Companion singleton acts as a three-argument function that builds a PayPalQrcSettingsImpl.
 */
package com.torlatro.android.entities;

import kotlin.jvm.functions.Function3;

public interface PayPalQrcSettings {
    Companion COMPANION = Companion.INSTANCE;

    boolean isActivated();

    boolean isCheckoutEnabled();

    boolean isEnabled();

    public static final class Companion implements Function3 {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * The arguments run enabled, checkoutEnabled, activated. All three are booleans, so a swap
         * would still compile.
         */
        public final PayPalQrcSettings invoke(final boolean enabled, final boolean checkoutEnabled, final boolean activated) {
            return new PayPalQrcSettingsImpl(enabled, checkoutEnabled, activated);
        }

        @Override
        public Object invoke(Object enabled, Object checkoutEnabled, Object activated) {
            // Unboxes each argument, so a null or non-Boolean argument throws instead of producing
            // settings.
            return invoke(((Boolean) enabled).booleanValue(), ((Boolean) checkoutEnabled).booleanValue(), ((Boolean) activated).booleanValue());
        }
    }
}
