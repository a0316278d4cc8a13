package com.torlatro.android.entities;

import kotlin.jvm.functions.Function3;

public interface KlarnaInStoreSettings {
    Companion COMPANION = Companion.$$INSTANCE;

    boolean isActivated();

    boolean isCheckoutEnabled();

    boolean isEnabled();

    public static final class Companion implements Function3 {
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Three same-typed flags are forwarded in call order to KlarnaInStoreSettingsImpl, so
         * argument order matters.
         */
        public final KlarnaInStoreSettings invoke(final boolean first, final boolean second, final boolean third) {
            return new KlarnaInStoreSettingsImpl(first, second, third);
        }

        @Override
        public Object invoke(Object obj, Object obj2, Object obj3) {
            // Any null or non-Boolean argument throws from the cast or unboxing.
            return invoke(((Boolean) obj).booleanValue(), ((Boolean) obj2).booleanValue(), ((Boolean) obj3).booleanValue());
        }
    }
}
