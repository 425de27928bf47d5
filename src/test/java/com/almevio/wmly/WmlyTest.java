/*
 * Robolectric tests of the GetDataImpl client and of UConstants. Before each test, an activity is
 * built, UConstants is initialised from it, and the GetDataImpl instance is taken for that
 * activity. The login, role, pay and request tests first sign in a fresh account from newAccount.
 * The no-answer case runs inside withoutServer. The compress, stream and network tests need no
 * login.
 */
package com.almevio.wmly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.almevio.wmly.Util.Encrypt;
import com.almevio.wmly.Util.UConstants;
import com.almevio.wmly.domain.PayInfor;
import com.almevio.wmly.domain.RoleInfo;
import com.almevio.wmly.http.GetDataImpl;
import com.valnonor.sdk.SdkTest;
import com.valnonor.sdk.util.ApiClient;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class WmlyTest extends SdkTest {

    Activity activity;
    GetDataImpl sdk;

    @Before
    public void initSdk() {
        // setup() takes the activity through create, start and resume, so it serves as a working
        // Context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must come before getInstance and before any read of game, channel or login info.
        UConstants.init(activity);
        sdk = GetDataImpl.getInstance(activity);
    }

    /**
     * Stores the account and the game id in the login info, then returns WsdkLogin's string. The
     * tests below expect "1" on success, the server's message on refusal, and "0" when nothing
     * answers.
     */
    String login(String account) {
        UConstants.getLoginInfo().setLoginUser(account);
        UConstants.getLoginInfo().setGameid(UConstants.getGameInfo().getGameid());
        return sdk.WsdkLogin();
    }

    @Test
    public void initReadsGameAndChannelFromManifest() {
        // The game id and channel name that init reads from the test app's manifest.
        assertEquals("1001", UConstants.getGameInfo().getGameid());
        assertEquals("valnonor", UConstants.getChannelInfo().getChannelName());
    }

    @Test
    public void loginFillsUserInfo() {
        String account = newAccount();
        assertEquals("1", login(account));
        assertEquals(account, UConstants.getUserInfo().getUsername());
        // A successful login must also leave a non-empty token.
        assertFalse(UConstants.getUserInfo().getToken().isEmpty());
    }

    @Test
    public void refusedLoginGivesServerMessage() {
        // An empty account is refused, and the server's message comes back unchanged.
        assertEquals("账号不能为空", login(""));
    }

    @Test
    public void loginWithNoAnswerGivesZero() {
        withoutServer(() -> assertEquals("0", login(newAccount())));
    }

    @Test
    public void setRoleIsAnswered() throws Exception {
        login(newAccount());
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setServerName("一区");
        assertEquals("1", sdk.WsdkSetRole(role));
        // Besides returning "1", WsdkSetRole logs the server's reply under the tag "result"; the
        // first such entry is parsed and its "a" must be 1.
        String answer = ShadowLog.getLogsForTag("result").get(0).msg;
        assertEquals(1, new JSONObject(answer).getInt("a"));
    }

    @Test
    public void payPlacesOrderOrGivesReason() throws Exception {
        login(newAccount());
        PayInfor order = new PayInfor();
        order.setRoleId("r1");
        order.setCpOrderID("cp-42");
        order.setAmount("6");
        JSONObject answer = new JSONObject(sdk.WsdkPay(order));
        assertEquals(1, answer.getInt("a"));
        // The reply echoes the caller's order id inside c.cporderid.
        assertEquals("cp-42", answer.getJSONObject("c").getString("cporderid"));

        // The same order with amount -1 must be answered with a = 0.
        order.setAmount("-1");
        assertEquals(0, new JSONObject(sdk.WsdkPay(order)).getInt("a"));
    }

    @Test
    public void compressAndUnzipRoundTrip() {
        // unzip must undo both compress and Encrypt.encode, giving back the original text, and
        // unzip(null) gives null.
        byte[] zipped = GetDataImpl.compress(Encrypt.encode("{\"a\":\"礼包\"}").getBytes());
        assertEquals("{\"a\":\"礼包\"}", GetDataImpl.unzip(new ByteArrayInputStream(zipped)));
        assertEquals(null, GetDataImpl.unzip(null));
    }

    @Test
    public void stream2jobjectWrapsArraysOnly() {
        // A top-level array is wrapped as {"jarray": ...}, the key that ApiClient's list readers
        // use; an object passes through as is.
        assertEquals("{\"jarray\":[1,2]}", GetDataImpl.stream2jobject(new ByteArrayInputStream("[1,2]".getBytes())));
        assertEquals("{\"a\":1}", GetDataImpl.stream2jobject(new ByteArrayInputStream("{\"a\":1}".getBytes())));
        // A null stream and an empty stream both give "", the value ApiClient.post documents for
        // no answer.
        assertEquals("", GetDataImpl.stream2jobject(null));
        assertEquals("", GetDataImpl.stream2jobject(new ByteArrayInputStream(new byte[0])));
        // The prefix {"a":" is 6 bytes, so 礼's three UTF-8 bytes start at offset 4094 and end at
        // 4096; the round trip checks that decoding across that point keeps the character whole.
        String longReply = "{\"a\":\"" + "x".repeat(4088) + "礼包\"}";   // 礼 spans the first read's end
        assertEquals(longReply, GetDataImpl.stream2jobject(new ByteArrayInputStream(longReply.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void getAndFormPostReachTheServer() throws Exception {
        String account = newAccount();
        login(account);
        // A GET with the account and game id in the query must return that account in
        // c.uinfo.user_login.
        JSONObject got = new JSONObject(GetDataImpl.stream2jobject(
                sdk.doGetRequest(ApiClient.BASE_URL + "user/center?username=" + account + "&gameid=1001")));
        assertEquals(account, got.getJSONObject("c").getJSONObject("uinfo").getString("user_login"));

        // A form post of a new nickname must be answered with a = "1".
        JSONObject posted = new JSONObject(GetDataImpl.stream2jobject(sdk.doFormRequest(ApiClient.BASE_URL + "user/nickname",
                Arrays.asList(new BasicNameValuePair("username", account), new BasicNameValuePair("nickname", "小明")))));
        assertEquals("1", posted.getString("a"));
    }

    @Test
    public void networkStateFollowsConnectivity() {
        assertTrue(GetDataImpl.isNetWorkConneted(activity));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network set on the shadowed ConnectivityManager, the check must report no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(GetDataImpl.isNetWorkConneted(activity));
    }
}
