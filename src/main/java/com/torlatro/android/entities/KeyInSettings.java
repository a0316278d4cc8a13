package com.torlatro.android.entities;

import kotlin.jvm.functions.Function3;

public interface KeyInSettings {
    Companion COMPANION = Companion.$$INSTANCE;

    boolean isActivated();

    boolean isCheckoutEnabled();

    boolean isEnabled();

    public static final class Companion implements Function3 {
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Three booleans pass positionally to KeyInSettingsImpl; a swapped order compiles
         * silently.
         */
        public final KeyInSettings invoke(final boolean first, final boolean second, final boolean third) {
            return new KeyInSettingsImpl(first, second, third);
        }

        @Override
        public Object invoke(Object obj, Object obj2, Object obj3) {
            // Each argument must be a non-null Boolean, or the cast or unboxing throws.
            return invoke(((Boolean) obj).booleanValue(), ((Boolean) obj2).booleanValue(), ((Boolean) obj3).booleanValue());
        }
    }
}
