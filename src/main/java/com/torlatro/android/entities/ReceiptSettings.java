package com.torlatro.android.entities;

import kotlin.jvm.functions.Function3;

public interface ReceiptSettings {
    Companion COMPANION = Companion.$$INSTANCE;

    boolean getShowLegalDisclaimer();

    boolean isEmailSuggestionsDisabled();

    boolean isPhoneSuggestionsDisabled();

    public static final class Companion implements Function3 {
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Three boolean flags pass positionally to ReceiptSettingsImpl; the compiler cannot catch
         * a swapped order.
         */
        public final ReceiptSettings invoke(final boolean first, final boolean second, final boolean third) {
            return new ReceiptSettingsImpl(first, second, third);
        }

        @Override
        public Object invoke(Object obj, Object obj2, Object obj3) {
            // Each argument must be a non-null Boolean, or the cast or unboxing throws.
            return invoke(((Boolean) obj).booleanValue(), ((Boolean) obj2).booleanValue(), ((Boolean) obj3).booleanValue());
        }
    }
}
