package com.almevio.wmly.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

public class NewHttpsClient {

    /**
     * A client for http and https that follows the JVM's network settings (http.proxyHost and
     * the like, the system trust store).
     */
    public static HttpClient getHttpClient() {
        return HttpClients.createSystem();
    }
}
