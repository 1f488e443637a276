/*
 * Holds an access token with refresh and expiry fields. The one constructor takes only the token,
 * so refresh starts null and expiry starts at -1.
 */
package ru.quasaren.astrolent.api.object;

public class AuthToken {
    private String token;
    private String refresh;
    private long expires;

    public AuthToken(String token) {
        this.token = token;
        this.refresh = null;
        // Expiry uses the sentinel -1 rather than 0, and getExpires returns it unchanged.
        this.expires = -1;
    }

    @Override
    public String toString() {
        // Leaves out expires.
        return "AuthToken{" +
                "token='" + token + '\'' +
                ", refresh='" + refresh + '\'' +
                '}';
    }

    public String getToken() {
        return token;
    }

    public String getRefresh() {
        return refresh;
    }

    public long getExpires() {
        return expires;
    }
}
