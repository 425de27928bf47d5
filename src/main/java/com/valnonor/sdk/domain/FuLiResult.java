/*
 * Wraps the welfare data under c. VipBean is declared beside CBean rather than inside it, and
 * CBean holds a list of VipBean. Every field has only a getter, and vip, money and reward are
 * text, not numbers.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * The welfare page: rebate text, the VIP table and the box app's welfare text.
 */
public class FuLiResult {

    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {

        private String fanli;
        private String box_content;
        private List<VipBean> vipList;

        public String getFanli() {
            return fanli;
        }

        public String getBox_content() {
            return box_content;
        }

        public List<VipBean> getVipList() {
            return vipList;
        }
    }

    public static class VipBean {

        private String vip;
        private String money;
        private String reward;

        public String getVip() {
            return vip;
        }

        public String getMoney() {
            return money;
        }

        public String getReward() {
            return reward;
        }
    }
}
