/*
 * Declares Klarna in-store settings with three flags: enabled, checkout-enabled and activated. The
 * Companion singleton acts as a three-argument function that builds a KlarnaInStoreSettingsImpl.
 */
package com.torlatro.android.entities;

import kotlin.jvm.functions.Function3;

public interface KlarnaInStoreSettings {
    Companion COMPANION = Companion.INSTANCE;

    boolean isActivated();

    boolean isCheckoutEnabled();

    boolean isEnabled();

    public static final class Companion implements Function3 {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Callers must keep the order enabled, checkoutEnabled, activated, because all three
         * parameters are booleans and a swap would still compile.
         */
        public final KlarnaInStoreSettings invoke(final boolean enabled, final boolean checkoutEnabled, final boolean activated) {
            return new KlarnaInStoreSettingsImpl(enabled, checkoutEnabled, activated);
        }

        @Override
        public Object invoke(Object enabled, Object checkoutEnabled, Object activated) {
            // Each argument is cast to Boolean, so a null or a wrong type fails here.
            return invoke(((Boolean) enabled).booleanValue(), ((Boolean) checkoutEnabled).booleanValue(), ((Boolean) activated).booleanValue());
        }
    }
}
