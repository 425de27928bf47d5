/*
 * Holds one page of activities: the page numbers plus a list of rows. The page fields have getters
 * only, so nothing here writes them, and they keep 0 or null unless filled from outside.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * One page of the game's activities.
 */
public class ActivityResult {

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

    /**
     * One activity row. isNew is the only field with a setter, so it is the one value a reader can
     * change after the row arrives.
     */
    public static class ListsBean {

        private String post_title;
        private String post_date;
        private String openurl;
        private String flag;
        private String flag_color;
        private String pic1;
        private boolean isNew;

        public String getPost_title() {
            return post_title;
        }

        public String getPost_date() {
            return post_date;
        }

        public String getOpenurl() {
            return openurl;
        }

        public String getFlag() {
            return flag;
        }

        public String getFlag_color() {
            return flag_color;
        }

        public String getPic1() {
            return pic1;
        }

        public boolean isNew() {
            return isNew;
        }

        public void setNew(boolean isNew) {
            this.isNew = isNew;
        }
    }
}
