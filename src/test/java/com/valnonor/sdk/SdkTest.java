package com.valnonor.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valnonor.sdk.db.UserLoginDao;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.floatwindow.FloatBall;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.view.ViewState;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the SDK's static state reset between tests, the start's sign-in against
 * the server stand-in, and waiting for answers that come back on the main thread.
 */
@RunWith(SdkTestRunner.class)
public abstract class SdkTest {

    @Before
    public void resetSdkState() {
        ValnonorSDKAppService.userInfo = new ValnonorUserInfo();
        ValnonorSDKAppService.roleInfo = null;
        ValnonorSDKAppService.isLogin = false;
        ValnonorSDKAppService.justLoggedOut = false;
        ValnonorSDKAppService.floatEnabled = true;
        FloatBall.instance = null;
        FloatBall.floatLayout = null;
        FloatBall.logoutListener = null;
        UserLoginDao.instance = null;
        ViewState.wechatInstalled = true;
    }

    @After
    public void tearDownGlide() {
        // answers still on their way land in this test, while its screens and Glide are there
        waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        Glide.tearDown();
    }

    /** A fresh account name, so that each test starts with an account of its own on the stand-in. */
    public static String newAccount() {
        return "u" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Signs in through the start, as a player does; returns the start with the SDK going. */
    public static LoginActivity signIn(String account) {
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        start.accountInput.setText(account);
        start.loginButton.performClick();
        waitFor(() -> ValnonorSDKAppService.isLogin || ShadowToast.getLatestToast() != null);
        return start;
    }

    /** Runs the main looper until the condition holds (answers arrive from pool threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the requests in flight: runs the looper until the pool has been quiet a while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Keeps the AsyncTasks started from now on from running until runHeld: answers still on their way. */
    public static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs the held tasks in order and lets their answers arrive. */
    public static void runHeld(List<Runnable> held) {
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Does the action while nothing answers at the server's address (the proxy points at a closed port). */
    public static void withoutServer(Runnable action) {
        String port = System.getProperty("https.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            action.run();
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    /** Installs the game box app, as the package manager then reports it, so that "open the box" launches it; its launcher. */
    public static ComponentName installBox(Context context) {
        ComponentName box = new ComponentName("com.game8k.gamebox", "com.game8k.gamebox.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(box);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(box, launcher);
        return box;
    }

    /** The last SMS the stand-in sent to this phone number or account (a captcha). */
    public static String outbox(String to) throws Exception {
        URL url = new URL("http://localhost:" + System.getProperty("stub.port") + "/outbox?to=" + to);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8).replaceAll("\\D", "");
        }
    }

    /** The texts shown in a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
