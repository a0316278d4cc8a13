/*
 * Declares gift card settings with an enabled flag and a checkout-enabled flag. The Companion
 * singleton acts as a two-argument function that builds a GiftCardSettingsImpl, so it can be
 * passed wherever a Function2 is expected.
 */
package com.torlatro.android.entities;

import kotlin.jvm.functions.Function2;

public interface GiftCardSettings {
    Companion COMPANION = Companion.INSTANCE;

    boolean isCheckoutEnabled();

    boolean isEnabled();

    public static final class Companion implements Function2 {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * The argument order is enabled then checkoutEnabled, which is the reverse of the getter
         * declaration order.
         */
        public final GiftCardSettings invoke(final boolean enabled, final boolean checkoutEnabled) {
            return new GiftCardSettingsImpl(enabled, checkoutEnabled);
        }

        @Override
        public Object invoke(Object enabled, Object checkoutEnabled) {
            return invoke(((Boolean) enabled).booleanValue(), ((Boolean) checkoutEnabled).booleanValue());
        }
    }
}
