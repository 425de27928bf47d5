/*
 * Holds one page of strategy articles with the same page fields as ActivityResult, but its rows
 * have no flag, colour or isNew fields. Every field has a getter only, so each stays 0 or null
 * unless filled from outside.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * One page of the game's strategy articles.
 */
public class StrategyResult {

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

    public static class ListsBean {

        private String post_title;
        private String post_date;
        private String openurl;
        private String pic1;

        public String getPost_title() {
            return post_title;
        }

        public String getPost_date() {
            return post_date;
        }

        public String getOpenurl() {
            return openurl;
        }

        public String getPic1() {
            return pic1;
        }
    }
}
