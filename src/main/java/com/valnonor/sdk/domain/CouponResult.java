/*
 * Wraps the coupon list under c.data. Each DataBean row carries its money, condition, times and
 * game as strings, status as an int, and an isNew flag. Rows have getters only, except setNew, so
 * isNew is the only row value that can change after the list arrives; every other value stays as
 * filled, or null.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * The coupons the player can claim (status 1) or has claimed.
 */
public class CouponResult {

    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private String id;
            private String name;
            private String coupon_money;
            private String condition;
            private String coupon_words;
            private String time;
            private String start_time;
            private String gamename;
            private String is_vip;
            /**
             * status is an int, so an unfilled row reads 0, which differs from the 1 the class
             * comment gives for claimable coupons.
             */
            private int status;
            /**
             * isNew starts false and changes only through setNew.
             */
            private boolean isNew;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCoupon_money() {
                return coupon_money;
            }

            public String getCondition() {
                return condition;
            }

            public String getCoupon_words() {
                return coupon_words;
            }

            public String getTime() {
                return time;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getGamename() {
                return gamename;
            }

            public String getIs_vip() {
                return is_vip;
            }

            public int getStatus() {
                return status;
            }

            public boolean isNew() {
                return isNew;
            }

            public void setNew(boolean isNew) {
                this.isNew = isNew;
            }
        }
    }
}
