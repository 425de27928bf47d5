/*
 * Wraps the player data in c, which holds the profile (UinfoBean), the coupon summary
 * (CouponBean), the game name and open_app; every field has a getter only. HomeWindow reads it on
 * load: an empty nicename shows a placeholder, an avatar starting with http is loaded by Glide,
 * open_app equal to 1 shows the service button, d above 0 shows the first menu button, and
 * gamename goes into the copied text.
 */
package com.valnonor.sdk.domain;

/**
 * The signed-in player's data for the user center and the floating window's home page;
 * d counts the player's unread messages.
 */
public class UserCencerResult {

    private CBean c;
    private int d;

    public CBean getC() {
        return c;
    }

    public int getD() {
        return d;
    }

    public static class CBean {

        private UinfoBean uinfo;
        private CouponBean coupon;
        private String gamename;
        /**
         * open_app is an int, so an unfilled value reads 0 and the service button stays hidden.
         */
        private int open_app;

        public UinfoBean getUinfo() {
            return uinfo;
        }

        public CouponBean getCoupon() {
            return coupon;
        }

        public String getGamename() {
            return gamename;
        }

        public int getOpen_app() {
            return open_app;
        }
    }

    public static class UinfoBean {

        private String user_login;
        private String nicename;
        private String avatar;
        private String vippic;
        private String paypic;
        /**
         * money, djq and starcoin are strings, so any sum or comparison needs them parsed first.
         */
        private String money;
        private String djq;
        private String starcoin;
        private String id_card;
        private String ismobile;
        private String mobile;
        private String weidu;

        public String getUser_login() {
            return user_login;
        }

        public String getNicename() {
            return nicename;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getVippic() {
            return vippic;
        }

        public String getPaypic() {
            return paypic;
        }

        public String getMoney() {
            return money;
        }

        public String getDjq() {
            return djq;
        }

        public String getStarcoin() {
            return starcoin;
        }

        public String getId_card() {
            return id_card;
        }

        public String getIsmobile() {
            return ismobile;
        }

        public String getMobile() {
            return mobile;
        }

        public String getWeidu() {
            return weidu;
        }
    }

    public static class CouponBean {

        private String money;
        /**
         * count is an int but money is a string, so the two must be read differently.
         */
        private int count;

        public String getMoney() {
            return money;
        }

        public int getCount() {
            return count;
        }
    }
}
