package com.torlatro.android.entities;

import kotlin.jvm.functions.Function2;

public interface GiftCardSettings {
    Companion COMPANION = Companion.$$INSTANCE;

    boolean isCheckoutEnabled();

    boolean isEnabled();

    public static final class Companion implements Function2 {
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Both flags pass positionally to GiftCardSettingsImpl, so a swapped order at call sites
         * still compiles.
         */
        public final GiftCardSettings invoke(final boolean first, final boolean second) {
            return new GiftCardSettingsImpl(first, second);
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
            // Both arguments must be non-null Booleans, or the cast or unboxing throws.
            return invoke(((Boolean) obj).booleanValue(), ((Boolean) obj2).booleanValue());
        }
    }
}
