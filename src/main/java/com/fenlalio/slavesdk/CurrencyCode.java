package com.fenlalio.slavesdk;

/**
 * ISO 4217 currency codes
 */
public enum CurrencyCode {
    HRK("191", "HRK"),
    CZK("203", "CZK"),
    DKK("208", "DKK"),
    HUF("348", "HUF"),
    ISK("352", "ISK"),
    NOK("578", "NOK"),
    SEK("752", "SEK"),
    CHF("756", "CHF"),
    GBP("826", "GBP"),
    USD("840", "USD"),
    RON("946", "RON"),
    BGN("975", "BGN"),
    EUR("978", "EUR"),
    PLN("985", "PLN");

    private String numericCode;
    private String alphaCode;

    CurrencyCode(String numericCode, String alphaCode) {
        this.numericCode = numericCode;
        this.alphaCode = alphaCode;
    }

    public static String toNumericCode(String currency) {
        for (CurrencyCode c : CurrencyCode.values()) {
            if (c.getAlphaCode().equalsIgnoreCase(currency)) {
                return c.getNumericCode();
            }
        }

        return currency;
    }

    String getNumericCode() {
        return numericCode;
    }

    String getAlphaCode() {
        return alphaCode;
    }
}
