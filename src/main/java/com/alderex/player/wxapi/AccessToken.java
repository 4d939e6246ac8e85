package com.alderex.player.wxapi;

/**
 * The answer of WeChat's sns/oauth2/access_token: the web access token and the openid of the
 * WeChat user who authorised the log-in.
 */
public class AccessToken {
    /**
     * Named exactly as the keys in WeChat's answer; keep the snake case so a by-name JSON mapping
     * still fills them.
     */
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
