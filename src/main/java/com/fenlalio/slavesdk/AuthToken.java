package com.fenlalio.slavesdk;

/**
 * Holds a token string and is created only through AuthTokenBuilder. The token is null if setToken
 * is never called.
 */
public class AuthToken {
    private String token;

    AuthToken(final AuthTokenBuilder builder) {
        token = builder.token;
    }
    public static AuthTokenBuilder newBuilder() {
        return new AuthTokenBuilder();
    }

    public String getToken() {
        return token;
    }

    public static class AuthTokenBuilder {
        private String token;

        public AuthToken build() {
            return new AuthToken(this);
        }

        public AuthTokenBuilder setToken(final String token) {
            this.token = token;
            return this;
        }
    }
}
