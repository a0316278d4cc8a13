/*
 * Value object holding nine fields copied from MenuItemBuilder and read through getters;
 * setCurrency, setPrintReceipt and setAmount return this same instance, so calls can be chained.
 */
package com.fenlalio.slavesdk;

/**
 * Built by MenuItemBuilder. After building, only the print mode, amount and currency can change.
 */
public class MenuItem {
    private String amount;
    private boolean moto;
    private String pan;
    private String expDate;
    private int printReceipt;
    private String reference;
    private String currency;
    private String password;
    private boolean fixedPinpad;

    /**
     * Private, so every instance comes from MenuItemBuilder.build, which has already replaced a
     * null reference with an empty string.
     */
    private MenuItem(MenuItemBuilder builder) {
        amount = builder.amount;
        moto = builder.moto;
        pan = builder.pan;
        expDate = builder.expDate;
        printReceipt = builder.printReceipt;
        reference = builder.reference;
        currency = builder.currency;
        password = builder.password;
        fixedPinpad = builder.fixedPinpad;

    }

    public static MenuItemBuilder newBuilder() {
        return new MenuItemBuilder();
    }

    public String getCurrency() {
        return currency;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getPan() {
        return pan;
    }

    public String getPassword() {
        return password;
    }

    public int getPrintReceipt() {
        return printReceipt;
    }

    public String getAmount() {
        return amount;
    }

    public String getReference() {
        return reference;
    }

    public boolean isFixedPinpad() {
        return fixedPinpad;
    }

    public boolean isMoto() {
        return moto;
    }

    /**
     * These setters change this object in place, so every holder of the same MenuItem sees the new
     * value.
     */
    public MenuItem setCurrency(final String currency) {
        this.currency = currency;
        return this;
    }

    public MenuItem setPrintReceipt(int printReceipt) {
        this.printReceipt = printReceipt;
        return this;
    }

    public MenuItem setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    /**
     * Only the print mode and amount have setters here. Every other field keeps its Java default: null
     * strings, false flags.
     */
    public static final class MenuItemBuilder {
        private String amount;
        private boolean moto;
        private String pan;
        private String expDate;
        /**
         * Stays 0 when setPrintReceipt is never called.
         */
        private int printReceipt;
        private String reference;
        private String currency;
        private String password;
        private boolean fixedPinpad;

        /**
         * Each call makes a new MenuItem from the builder's current values, so one builder can
         * produce several items. The empty-string reference stays stored in the builder
         * afterwards.
         */
        public MenuItem build() {
            // A built item never has a null reference; it defaults to an empty string.
            if (reference == null) {
                reference = "";
            }
            return new MenuItem(this);
        }

        public MenuItemBuilder setPrintReceipt(final int printReceipt) {
            this.printReceipt = printReceipt;
            return this;
        }

        public MenuItemBuilder setAmount(final String amount) {
            this.amount = amount;
            return this;
        }
    }
}
