/*
 * Checks signing in through LoginActivity: the account lands in the SDK's static session and in
 * the stored-login store, the user center opens showing the account, and the ball is visible.
 * Quick login, which signs the saved account in as soon as the screen opens, is shown to be
 * skipped when justLoggedOut is set or when the tr_quick preference turns it off.
 */
package com.valnonor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.valnonor.sdk.SdkTest;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.db.UserLoginDao;
import com.valnonor.sdk.floatwindow.FloatBall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LoginActivityTest extends SdkTest {

    /**
     * Signs in as a player does and prints what the player then sees; the account comes from
     * -Daccount=... (README), else a fresh one.
     */
    @Test
    public void signInOpensUserCenterWithTheAccount() {
        // The account system property lets a run sign in a chosen account; without it, newAccount
        // makes a fresh one.
        String account = System.getProperty("account", newAccount());
        LoginActivity start = signIn(account);
        assertTrue(ValnonorSDKAppService.isLogin);
        assertEquals(account, ValnonorSDKAppService.userInfo.username);
        assertEquals("1001", ValnonorSDKAppService.gameId);
        assertEquals(account, UserLoginDao.getInstance(start).getUserInfo().username);

        Intent next = nextStarted(start);
        assertEquals(UserCencerActivity.class.getName(), next.getComponent().getClassName());
        // The user center is built by hand from the recorded intent, and its text fills in
        // asynchronously.
        UserCencerActivity center = Robolectric.buildActivity(UserCencerActivity.class, next).setup().get();
        waitFor(() -> texts(center.getWindow().getDecorView()).contains("用户名:" + account));

        List<String> seen = texts(center.getWindow().getDecorView());
        boolean ballShown = FloatBall.getFloatLayout() != null && FloatBall.getFloatLayout().getVisibility() == View.VISIBLE;
        System.out.println("The user center shows: " + seen);
        System.out.println("The floating ball shows: " + (ballShown ? "yes" : "no"));
        assertTrue(ballShown);
    }

    @Test
    public void emptyAccountShowsTheServersRefusal() {
        // The empty account is sent on, the refusal appears as a toast, and no activity is
        // started.
        LoginActivity start = signIn("");
        assertFalse(ValnonorSDKAppService.isLogin);
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted(start));
    }

    @Test
    public void quickLoginSignsInTheSavedAccountUnlessJustLoggedOut() {
        String account = newAccount();
        LoginActivity first = signIn(account);
        // logout clears the session through the SDK's logout listener.
        FloatBall.logout();
        assertFalse(ValnonorSDKAppService.isLogin);
        // the logout listener brings the player back to the sign-in
        assertEquals(LoginActivity.class.getName(), nextStarted(first).getComponent().getClassName());

        // With justLoggedOut set, a new sign-in screen only fills in the saved account and stays
        // signed out.
        ValnonorSDKAppService.justLoggedOut = true;
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        assertEquals(account, again.accountInput.getText().toString());
        assertFalse(ValnonorSDKAppService.isLogin);

        // With the flag cleared, the same screen signs the saved account in by itself.
        ValnonorSDKAppService.justLoggedOut = false;
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> ValnonorSDKAppService.isLogin);
        assertEquals(account, ValnonorSDKAppService.userInfo.username);
    }

    @Test
    public void quickLoginOffWaitsForTheTap() {
        signIn(newAccount());
        // Clears the session by hand and turns quick login off in tr_quick before the screen
        // opens; quickLogin then reads false.
        ValnonorSDKAppService.isLogin = false;
        RuntimeEnvironment.getApplication().getSharedPreferences("tr_quick", 0).edit().putBoolean("is_quick_login", false).commit();
        Robolectric.buildActivity(LoginActivity.class).setup();
        settle();
        assertFalse(ValnonorSDKAppService.quickLogin);
        assertFalse(ValnonorSDKAppService.isLogin);
    }
}
