/*
 * Holds one voucher as seven strings with getters only, so nothing in this class sets them and
 * each stays null unless filled from outside; money and condition are text and are never parsed
 * here.
 */
package com.valnonor.sdk.domain;

/**
 * A voucher (代金券) the player holds.
 */
public class DeductionInfo {

    private String gamename;
    private String coupon_money;
    private String condition;
    private String av_time;
    private String tips;
    private String av;
    private String money_title;

    public String getGamename() {
        return gamename;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public String getCondition() {
        return condition;
    }

    public String getAv_time() {
        return av_time;
    }

    public String getTips() {
        return tips;
    }

    public String getAv() {
        return av;
    }

    public String getMoney_title() {
        return money_title;
    }
}
