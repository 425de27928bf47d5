package com.valnonor.sdk.domain;

public class ValnonorUserInfo {

    public String username;
    public String password;
    /** the sub-account the player plays with */
    public String trumpetusername;
}
