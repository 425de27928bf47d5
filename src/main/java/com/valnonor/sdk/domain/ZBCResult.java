package com.valnonor.sdk.domain;

/**
 * Answer to a captcha request: z is 1 when the message was sent, d the text to show.
 */
public class ZBCResult {

    private int z;
    private String d;

    public int getZ() {
        return z;
    }

    public String getD() {
        return d;
    }
}
