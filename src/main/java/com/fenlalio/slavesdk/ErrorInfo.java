package com.fenlalio.slavesdk;

/**
 * Carries a code and a message, either of which may be null. After building, setCode changes this
 * object and returns it for chaining.
 */
public class ErrorInfo {

    private String message;
    private String code;

    ErrorInfo(final ErrorInfoBuilder builder) {
        code = builder.code;
        message = builder.message;

    }

    public static ErrorInfoBuilder newBuilder() {
        return new ErrorInfoBuilder();
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public ErrorInfo setCode(String code) {
        this.code = code;
        return this;
    }

    public static class ErrorInfoBuilder {
        private String message;
        private String code;

        public ErrorInfo build() {
            return new ErrorInfo(this);
        }

        public ErrorInfoBuilder setMessage(final String message) {
            this.message = message;
            return this;
        }

        public ErrorInfoBuilder setCode(final String code) {
            this.code = code;
            return this;
        }
    }
}
