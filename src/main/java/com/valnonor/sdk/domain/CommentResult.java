/*
 * Wraps one comment page under the field c: page numbers and a list of ListsBean rows. The rows
 * and their PaypicBean implement Serializable, and every row field is a String, an int or a
 * PaypicBean, so a whole row can be stored with Bundle.putSerializable. good and isgood are the
 * only row fields with setters.
 */
package com.valnonor.sdk.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One page of comments (or of one comment's replies).
 */
public class CommentResult {

    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {

        /**
         * Page numbers are ints with no setters; when never filled, both stay 0.
         */
        private int now_page;
        private int total_page;
        private List<ListsBean> lists;

        public int getNow_page() {
            return now_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean implements Serializable {

            private int id;
            private String full_name;
            private String avatar;
            private String content;
            private String createtime;
            /**
             * good and isgood are ints with setters, so code holding a row can change them in
             * place; the class itself never keeps the two in step with each other.
             */
            private int good;
            private int isgood;
            private int level;
            private String goldcoin;
            private String vippic;
            private PaypicBean paypic;

            public int getId() {
                return id;
            }

            public String getFull_name() {
                return full_name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getContent() {
                return content;
            }

            public String getCreatetime() {
                return createtime;
            }

            public int getGood() {
                return good;
            }

            public int getIsgood() {
                return isgood;
            }

            public int getLevel() {
                return level;
            }

            public String getGoldcoin() {
                return goldcoin;
            }

            public String getVippic() {
                return vippic;
            }

            public PaypicBean getPaypic() {
                return paypic;
            }

            public void setGood(int good) {
                this.good = good;
            }

            public void setIsgood(int isgood) {
                this.isgood = isgood;
            }

            public static class PaypicBean implements Serializable {

                private String pic;

                public String getPic() {
                    return pic;
                }
            }
        }
    }
}
