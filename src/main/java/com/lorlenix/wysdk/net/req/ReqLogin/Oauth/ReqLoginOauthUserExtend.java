/*
 * Channel, open id and access token that identify a channel user for the user/oauth login request;
 * all are fixed at construction.
 */
package com.lorlenix.wysdk.net.req.ReqLogin.Oauth;

/**
 * 渠道用户的登录参数
 */
public class ReqLoginOauthUserExtend {
    private final String channel;
    private final String open_id;
    private final String access_token;

    public ReqLoginOauthUserExtend(String channel, String openId, String accessToken) {
        this.channel = channel;
        this.open_id = openId;
        this.access_token = accessToken;
    }
}
