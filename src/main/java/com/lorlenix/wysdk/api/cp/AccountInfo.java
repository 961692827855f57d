/*
 * Holds the uid, token and account parsed from a login answer; with no setters, the values come
 * only from parsing.
 */
package com.lorlenix.wysdk.api.cp;

/**
 * 服务器登录应答中的账号信息
 */
public class AccountInfo {
    private String uid;
    private String token;
    private String account;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }
}
