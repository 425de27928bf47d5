package com.almevio.wmly.domain;

/**
 * What the game signs in with: the account the player typed, the game and channel from the
 * manifest, and what the game adds (age, phone type, extra parameters).
 */
public class LoginInfo {

    private String loginUser;
    private String gameid;
    private String channelName;
    private String age;
    private String phoneType;
    private String extrasparams;

    public String getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(String loginUser) {
        this.loginUser = loginUser;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getAge() {
        return age;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getExtrasparams() {
        return extrasparams;
    }
}
