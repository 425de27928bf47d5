package com.valnonor.sdk.domain;

/**
 * The server's common answer: a is "1" on success, b the message to show, c the value (a code).
 */
public class ABCResult {

    private String a;
    private String b;
    private String c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }
}
