package com.valnonor.sdk.domain;

import java.util.List;

/**
 * The gift list; the server answers a JSON array, which GetDataImpl.stream2jobject wraps as "jarray".
 */
public class GiftResult {

    private List<JarrayBean> jarray;

    public List<JarrayBean> getJarray() {
        return jarray;
    }

    public static class JarrayBean extends GiftBean {
    }
}
