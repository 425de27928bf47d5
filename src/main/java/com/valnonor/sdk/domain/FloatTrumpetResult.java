/*
 * Lists sub-accounts under c, each a username and nickname pair with getters only; an unfilled
 * list is null, not empty.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * The player's sub-accounts (小号).
 */
public class FloatTrumpetResult {

    private List<CBean> c;

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {

        private String username;
        private String nickname;

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
