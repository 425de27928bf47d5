package com.valnonor.sdk.util;

/**
 * The answer to one of ApiClient's requests, given on the main thread.
 */
public interface ApiCallback<T> {

    void onSuccess(T result);

    void onFailure(Exception e);
}
