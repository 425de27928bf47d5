package com.valnonor.sdk.domain;

import java.util.List;

/**
 * One page of the game's server openings; auto is 1 when servers open automatically.
 */
public class ServerResult {

    private int now_page;
    private int total_page;
    private int auto;
    private List<ListsBean> lists;

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public int getAuto() {
        return auto;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {

        /** set on the row added after the last page, which shows the end marker */
        public boolean isOver;
        private String servername;
        private String day;
        private String hour;
        private String status;

        public String getServername() {
            return servername;
        }

        public String getDay() {
            return day;
        }

        public String getHour() {
            return hour;
        }

        public String getStatus() {
            return status;
        }
    }
}
