/*
 * Carries the WeChat token reply as five fields whose JSON keys are fixed by @JSONField. Renaming
 * a Java field therefore keeps stored text readable, but changing a name attribute would not.
 */
package com.telrelia.fishing.api;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reply of the WeChat oauth2 access_token request, kept as fastjson text by ThirdParty together
 * with the time it arrived.
 */
public class CommonWeixinLoginResult {

    /**
     * This key is not part of the WeChat reply itself; per the class note it holds the arrival
     * time. It stays 0 until setInitializeTime is called.
     */
    @JSONField(name = "initialize_time")
    private long initializeTime;

    @JSONField(name = "access_token")
    private String access_token;

    /**
     * Lifetime of access_token as the oauth2 reply sends it, in seconds. Comparing it with
     * initializeTime needs both values in one unit.
     */
    @JSONField(name = "expires_in")
    private long expires_in;

    @JSONField(name = "openid")
    private String openid;

    @JSONField(name = "unionid")
    private String unionid;

    public long getInitializeTime() {
        return initializeTime;
    }

    public void setInitializeTime(long initializeTime) {
        this.initializeTime = initializeTime;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
