/*
 * Declares a tax code as a pair of code and label strings. The Companion singleton acts as a typed
 * two-argument function that builds a TaxCodeImpl, with the code passed first.
 */
package com.torlatro.android.entities;

import kotlin.jvm.functions.Function2;

public interface TaxCode {
    Companion COMPANION = Companion.INSTANCE;

    String getCode();
    
    String getLabel();
    
    public static final class Companion implements Function2<java.lang.String, java.lang.String, TaxCode> {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
        
        @Override
        public final TaxCode invoke(final String code, final String label) {
            return new TaxCodeImpl(code, label);
        }
    }
}
