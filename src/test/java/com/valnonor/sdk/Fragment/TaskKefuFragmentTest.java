/*
 * Checks the task and customer service tabs, which are web views: the URL each one loads for the
 * signed-in account, and where their WebViewClients send links. The task URL carries a ten-digit
 * logintime and a sign equal to the lowercase hex MD5 of the username, app key and that same
 * logintime.
 */
package com.valnonor.sdk.Fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ui.WebActivity;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaskKefuFragmentTest extends CenterTest {

    @Test
    public void taskPageIsSignedAndServicePageIsTheAccounts() throws Exception {
        String account = newAccount();
        openCenter(signIn(account));
        WebView task = view(tab(3), "wv");
        String url = shadowOf(task).getLastLoadedUrl();
        // The two groups capture logintime and sign, so the sign can be computed again from the
        // time the page used.
        Matcher m = Pattern.compile("https://api\\.gamebox\\.example/sdkapicoupon2/Agreement/rw\\?gameid=1001&username=" + account
                + "&logintime=(\\d{10})&sign=(\\w+)&imel=&device=an").matcher(url);
        assertTrue(url, m.matches());
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("username=" + account + "&appkey=YOUR_APP_KEY&logintime=" + m.group(1)).getBytes());
        // %032x pads the digest's hex to 32 digits, keeping leading zeros that BigInteger would
        // drop.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), m.group(2));
        WebViewClient client = shadowOf(task).getWebViewClient();
        // An https link stays in the web view (false), while the valnonor scheme is handed to an
        // activity that also carries the username.
        assertFalse(client.shouldOverrideUrlLoading(task, "https://api.gamebox.example/next"));
        assertTrue(client.shouldOverrideUrlLoading(task, "valnonor://rw?id=3"));
        Intent box = nextStarted(center);
        assertEquals("valnonor://rw?id=3", box.getDataString());
        assertEquals(account, box.getStringExtra("username"));

        View kefu = tab(4);
        WebView service = view(kefu, "webview");
        assertEquals("https://api.gameportal.example/sdkapicoupon2/sdkservicesdk/sdk_kefu_index?username=" + account + "&type=android&cpsId="
                + ValnonorSDKAppService.cpsId + "&appid=" + ValnonorSDKAppService.appId, shadowOf(service).getLastLoadedUrl());
        client = shadowOf(service).getWebViewClient();
        // The chat link is opened in a WebActivity instead of the tab, and a tel: link becomes an
        // intent with the same data.
        assertTrue(client.shouldOverrideUrlLoading(service, "https://demo5.faqrobot.cn/webchatbot/h5chat.html?sysNum=1"));
        assertTrue(texts(started(center, WebActivity.class).getWindow().getDecorView()).contains("智能客服"));
        assertTrue(client.shouldOverrideUrlLoading(service, "tel:10086"));
        assertEquals("tel:10086", nextStarted(center).getDataString());
        // The service tab's back button finishes the whole center.
        view(kefu, "back").performClick();
        assertTrue(center.isFinishing());
    }
}
