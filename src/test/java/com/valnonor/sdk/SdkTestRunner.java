package com.valnonor.sdk;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stub.StubServer;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * Runs every test against the server stand-in: it starts stubs/StubServer once on a free port and
 * points the JVM's http and https proxies at it and trusts its certificate, so the SDK's own
 * addresses reach it. android-all's old
 * org.apache.http classes are left out of the sandbox: httpclient 4.5's are used.
 */
public class SdkTestRunner extends RobolectricTestRunner {

    static {
        int port = StubServer.start(0);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(port));
        System.setProperty("javax.net.ssl.trustStore", StubServer.keyStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", StubServer.STORE_PASSWORD);
        try {
            SSLContext.getDefault();   // the JDK's, before Robolectric puts Conscrypt first
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("stub.port", String.valueOf(port));
    }

    public SdkTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("stub.")
                .build();
    }
}
