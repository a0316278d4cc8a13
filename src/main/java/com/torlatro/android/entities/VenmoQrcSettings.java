/*
 * Declares Venmo QR code settings with an enabled flag and a checkout-enabled flag. The Companion
 * singleton acts as a two-argument function that builds a VenmoQrcSettingsImpl.
 */
package com.torlatro.android.entities;

import kotlin.jvm.functions.Function2;

public interface VenmoQrcSettings {
    Companion COMPANION = Companion.INSTANCE;

    boolean isCheckoutEnabled();

    boolean isEnabled();

    public static final class Companion implements Function2 {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        public final VenmoQrcSettings invoke(final boolean first, final boolean second) {
            // first and second are passed through in that order; which getter each one feeds is
            // decided by VenmoQrcSettingsImpl.
            return new VenmoQrcSettingsImpl(first, second);
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
            return invoke(((Boolean) obj).booleanValue(), ((Boolean) obj2).booleanValue());
        }
    }
}
