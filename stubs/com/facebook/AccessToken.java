// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here): the token that a login returns.
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
