package com.fenlalio.slavesdk;

/**
 * Holds a pre-authorisation code and is created only through AuthTokenBuilder. The code is null if
 * setPreauthCode is never called.
 */
public class AuthToken {
    private String preauthCode;

    AuthToken(final AuthTokenBuilder builder) {
        preauthCode = builder.preauthCode;
    }
    public static AuthTokenBuilder newBuilder() {
        return new AuthTokenBuilder();
    }

    public String getPreauthCode() {
        return preauthCode;
    }

    public static class AuthTokenBuilder {
        private String preauthCode;

        public AuthToken build() {
            return new AuthToken(this);
        }

        public AuthTokenBuilder setPreauthCode(final String preauthCode) {
            this.preauthCode = preauthCode;
            return this;
        }
    }
}
