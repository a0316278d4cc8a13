/*
 * Declares receipt settings with one flag for showing a legal disclaimer and two flags that turn
 * email and phone suggestions off. The Companion singleton acts as a three-argument function that
 * builds a ReceiptSettingsImpl.
 */
package com.torlatro.android.entities;

import kotlin.jvm.functions.Function3;

public interface ReceiptSettings {
    Companion COMPANION = Companion.INSTANCE;

    boolean getShowLegalDisclaimer();

    boolean isEmailSuggestionsDisabled();

    boolean isPhoneSuggestionsDisabled();

    public static final class Companion implements Function3 {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * The parameter order matches the getter order. The two suggestion flags are negative, so
         * passing true disables suggestions.
         */
        public final ReceiptSettings invoke(final boolean showLegalDisclaimer, final boolean emailSuggestionsDisabled, final boolean phoneSuggestionsDisabled) {
            return new ReceiptSettingsImpl(showLegalDisclaimer, emailSuggestionsDisabled, phoneSuggestionsDisabled);
        }

        @Override
        public Object invoke(Object showLegalDisclaimer, Object emailSuggestionsDisabled, Object phoneSuggestionsDisabled) {
            // A null or non-Boolean argument throws during unboxing.
            return invoke(((Boolean) showLegalDisclaimer).booleanValue(), ((Boolean) emailSuggestionsDisabled).booleanValue(), ((Boolean) phoneSuggestionsDisabled).booleanValue());
        }
    }
}
