package com.valnonor.sdk.domain;

/**
 * Answer to a real-name submission: on code 1 the minor-protection values nrz, frz and lmit,
 * otherwise the message in data.
 */
public class ResultCode {

    public int code;
    public String nrz;
    public String frz;
    public String lmit;
    public String data;
}
