/*
 * Declares customer settings with a single enabled flag. The shared Companion singleton acts as a
 * one-argument function that builds a CustomersSettingsImpl from a primitive boolean.
 */
package com.torlatro.android.entities;

import kotlin.jvm.functions.Function1;

public interface CustomersSettings {
    Companion COMPANION = Companion.INSTANCE;

    boolean isEnabled();

    public static final class Companion implements Function1 {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        public final CustomersSettings invoke(final boolean enabled) {
            return new CustomersSettingsImpl(enabled);
        }

        @Override
        public Object invoke(Object enabled) {
            // Unboxes the argument, so a null value throws a NullPointerException and a
            // non-Boolean value throws a ClassCastException.
            return invoke(((Boolean) enabled).booleanValue());
        }
    }
}
