/*
 * Declares key-in settings with three flags: enabled, checkout-enabled and activated. The
 * Companion singleton acts as a three-argument function that builds a KeyInSettingsImpl from them.
 */
package com.torlatro.android.entities;

import kotlin.jvm.functions.Function3;

public interface KeyInSettings {
    Companion COMPANION = Companion.INSTANCE;

    boolean isActivated();

    boolean isCheckoutEnabled();

    boolean isEnabled();

    public static final class Companion implements Function3 {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * The arguments run enabled, checkoutEnabled, activated, which is the reverse of the
         * getter order.
         */
        public final KeyInSettings invoke(final boolean enabled, final boolean checkoutEnabled, final boolean activated) {
            return new KeyInSettingsImpl(enabled, checkoutEnabled, activated);
        }

        @Override
        public Object invoke(Object enabled, Object checkoutEnabled, Object activated) {
            // The untyped overload unboxes each argument, so a null or non-Boolean value throws.
            return invoke(((Boolean) enabled).booleanValue(), ((Boolean) checkoutEnabled).booleanValue(), ((Boolean) activated).booleanValue());
        }
    }
}
