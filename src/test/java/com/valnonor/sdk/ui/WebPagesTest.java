package com.valnonor.sdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.valnonor.sdk.SdkTest;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.util.MResource;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class WebPagesTest extends SdkTest {

    @Test
    public void webPagesShowTheirTitleAndLoadTheirUrl() {
        for (Class<? extends WebActivity> page : Arrays.asList(WebActivity.class, FloatWebActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), page)
                    .putExtra("title", "用户协议").putExtra("url", "http://h.example/a");
            WebActivity web = Robolectric.buildActivity(page, intent).setup().get();
            assertEquals(Arrays.asList("用户协议"), texts(web.findViewById(android.R.id.content)));
            assertEquals("http://h.example/a", shadowOf(web.webView).getLastLoadedUrl());
            web.findViewById(MResource.getIdByName(web, "id", "iv_back")).performClick();
            assertTrue(web.isFinishing());
        }
    }
}
