/*
 * Declares one transaction configuration entry: optional minimum and maximum amounts as nullable
 * Longs, plus a card-holder PAN pattern string. The Companion singleton acts as a typed
 * three-argument function that builds a TransactionConfigEntryImpl.
 */
package com.torlatro.android.entities;

import kotlin.jvm.functions.Function3;

public interface TransactionConfigEntry {
    Companion COMPANION = Companion.INSTANCE;

    String getCardHolderEntryPanRegex();
    
    Long getMaxTransactionAmount();
    
    Long getMinTransactionAmount();
    
    public static final class Companion implements Function3<java.lang.Long, java.lang.Long, java.lang.String, TransactionConfigEntry> {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
        
        @Override
        public final TransactionConfigEntry invoke(final Long minTransactionAmount, final Long maxTransactionAmount, final String cardHolderEntryPanRegex) {
            // The order is minimum, maximum, pattern; nothing here checks that the minimum is not
            // greater than the maximum.
            return new TransactionConfigEntryImpl(minTransactionAmount, maxTransactionAmount, cardHolderEntryPanRegex);
        }
    }
}
