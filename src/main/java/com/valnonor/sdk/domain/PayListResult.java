/*
 * Describes a payment-options response in three nested levels. The top object holds a code, a
 * message and several amount-like strings; DataData holds totals and a list of options; ListsData
 * describes one option. Every level is plain storage: getters return exactly what the setters
 * stored. No value is parsed, validated or given a default beyond Java's nulls, zeros and false.
 */
package com.valnonor.sdk.domain;

import java.util.List;

public class PayListResult {

    /**
     * code is a String here, unlike the int codes in AuthResult and SlideResult, so it has to be
     * compared as text.
     */
    private String code;
    private String msg;
    private String xingbi;
    private String ttb;
    private String discount;
    private String djq;
    /**
     * Null until setData runs; getData().getLists() needs both this and the nested list to be set.
     */
    private DataData data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getXingbi() {
        return xingbi;
    }

    public String getTtb() {
        return ttb;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDjq() {
        return djq;
    }

    public DataData getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setXingbi(String xingbi) {
        this.xingbi = xingbi;
    }

    public void setTtb(String ttb) {
        this.ttb = ttb;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDjq(String djq) {
        this.djq = djq;
    }

    public void setData(DataData data) {
        this.data = data;
    }

    public static class DataData {

        /**
         * flb is a double at this level but a String inside ListsData, so values from the two
         * levels need converting before they can be compared or added.
         */
        private double flb;
        private int coupon;
        /**
         * isflb is an int rather than a boolean, so any test on it is a numeric comparison chosen
         * by the reader.
         */
        private int isflb;
        /**
         * The list reference is stored as given, not copied, so later changes to the passed list
         * show through getLists.
         */
        private List<ListsData> lists;

        public double getFlb() {
            return flb;
        }

        public int getCoupon() {
            return coupon;
        }

        public int getIsflb() {
            return isflb;
        }

        public List<ListsData> getLists() {
            return lists;
        }

        public void setFlb(double flb) {
            this.flb = flb;
        }

        public void setCoupon(int coupon) {
            this.coupon = coupon;
        }

        public void setIsflb(int isflb) {
            this.isflb = isflb;
        }

        public void setLists(List<ListsData> lists) {
            this.lists = lists;
        }

        public static class ListsData {

            private String name;
            private String icon;
            /**
             * amount, amount_str, money_str and the other money-like fields are Strings; any
             * arithmetic on them needs parsing, which this class never does.
             */
            private String amount;
            private String amount_str;
            private String flb;
            private String money_chae;
            private String money_str;
            private String paytype;
            private String discount;
            private String yue;
            /**
             * selected is the only non-String field in ListsData; it defaults to false and, being
             * private, changes only through setSelected.
             */
            private boolean selected;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getAmount() {
                return amount;
            }

            public String getAmount_str() {
                return amount_str;
            }

            public String getFlb() {
                return flb;
            }

            public String getMoney_chae() {
                return money_chae;
            }

            public String getMoney_str() {
                return money_str;
            }

            public String getPaytype() {
                return paytype;
            }

            public String getDiscount() {
                return discount;
            }

            public String getYue() {
                return yue;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setAmount_str(String amount_str) {
                this.amount_str = amount_str;
            }

            public void setFlb(String flb) {
                this.flb = flb;
            }

            public void setMoney_chae(String money_chae) {
                this.money_chae = money_chae;
            }

            public void setMoney_str(String money_str) {
                this.money_str = money_str;
            }

            public void setPaytype(String paytype) {
                this.paytype = paytype;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
            }

            public void setYue(String yue) {
                this.yue = yue;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
