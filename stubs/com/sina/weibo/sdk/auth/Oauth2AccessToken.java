// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth): an access token and its expiry.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private String token;
    private long expiresTime;

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
