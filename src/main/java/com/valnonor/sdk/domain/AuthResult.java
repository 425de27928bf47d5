/*
 * Holds the result of an identity-authentication request: an integer code, a message and a nested
 * CBean with a real name and ID-card number. All fields are plain storage with no checks.
 * AuthWindow treats code 1 as authenticated and only then reads the nested values.
 */
package com.valnonor.sdk.domain;

public class AuthResult {

    private int code;
    private String message;

    /**
     * Stays null until setInfo runs, yet AuthWindow reads it whenever code is 1.
     */
    private CBean info;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public CBean getInfo() {
        return info;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setInfo(CBean info) {
        this.info = info;
    }

    public static class CBean {

        private String id_card;
        private String realname;

        public String getId_card() {
            return id_card;
        }

        public String getRealname() {
            return realname;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }
    }
}
