/*
 * Immutable uid and token pair that the login callbacks hand to the game.
 */
package com.lorlenix.wysdk.api.cp;

public class LoginInfo {
    private final String uid;
    private final String token;

    public LoginInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
