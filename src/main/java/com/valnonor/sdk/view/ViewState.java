package com.valnonor.sdk.view;

public class ViewState {

    /** false once a weixin link found no WeChat to open it */
    public static boolean wechatInstalled = true;
}
