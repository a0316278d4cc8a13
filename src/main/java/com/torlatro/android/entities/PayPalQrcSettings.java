package com.torlatro.android.entities;

import kotlin.jvm.functions.Function3;

public interface PayPalQrcSettings {
    Companion COMPANION = Companion.$$INSTANCE;

    boolean isActivated();

    boolean isCheckoutEnabled();

    boolean isEnabled();

    public static final class Companion implements Function3 {
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Flags go positionally to PayPalQrcSettingsImpl; since all are booleans, a swapped order
         * still compiles.
         */
        public final PayPalQrcSettings invoke(final boolean first, final boolean second, final boolean third) {
            return new PayPalQrcSettingsImpl(first, second, third);
        }

        @Override
        public Object invoke(Object obj, Object obj2, Object obj3) {
            // All three arguments must be non-null Booleans, or the cast or unboxing throws.
            return invoke(((Boolean) obj).booleanValue(), ((Boolean) obj2).booleanValue(), ((Boolean) obj3).booleanValue());
        }
    }
}
