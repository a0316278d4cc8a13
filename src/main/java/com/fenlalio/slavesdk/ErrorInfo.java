package com.fenlalio.slavesdk;

/**
 * Carries an amount and a pre-authorisation code, either of which may be null. After building,
 * setAmount changes this object and returns it for chaining.
 */
public class ErrorInfo {

    private String preauthCode;
    private String amount;

    ErrorInfo(final ErrorInfoBuilder builder) {
        amount = builder.amount;
        preauthCode = builder.preauthCode;

    }

    public static ErrorInfoBuilder newBuilder() {
        return new ErrorInfoBuilder();
    }

    public String getPreauthCode() {
        return preauthCode;
    }

    public String getAmount() {
        return amount;
    }

    public ErrorInfo setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public static class ErrorInfoBuilder {
        private String preauthCode;
        private String amount;

        public ErrorInfo build() {
            return new ErrorInfo(this);
        }

        public ErrorInfoBuilder setPreauthCode(final String preauthCode) {
            this.preauthCode = preauthCode;
            return this;
        }

        public ErrorInfoBuilder setAmount(final String amount) {
            this.amount = amount;
            return this;
        }
    }
}
