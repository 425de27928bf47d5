/*
 * A code and message pair with getters only; code defaults to 0.
 */
package com.valnonor.sdk.domain;

public class Result {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
