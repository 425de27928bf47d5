/*
 * Exercises the floating ball and the main float window through the same entry points a player
 * uses: signing in, tapping the ball, dragging it and tapping named views. The static helpers are
 * shared with FloatPagesTest through a static import. open leaves the signed-in activity in start
 * and its account in account, and later assertions compare started intents against these. Views
 * are found by resource name, rows are built straight from the list adapter, and the
 * window-manager shadow lists the views currently added, so window counts show what is open.
 */
package com.valnonor.sdk.floatwindow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.almevio.wmly.domain.RoleInfo;
import com.almevio.wmly.http.GetDataImpl;
import com.valnonor.sdk.SdkTest;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.dialog.BaseDialog;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.DisplayUtil;
import com.valnonor.sdk.util.MResource;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** The ball and the window's home page (jobs 7, 8, 11, 12, 16). */
public class FloatBallTest extends SdkTest {

    /**
     * Set by open and read by both float-window test classes; being static, each call overwrites
     * the previous test's values.
     */
    static LoginActivity start;
    static String account;

    /** Signs in and opens the window as the ball's tap does; waits for the home page's data. */
    static MainWindow open() {
        account = newAccount();
        start = signIn(account);
        // Discards the activity the sign-in itself started, so the next nextStarted call returns
        // one the window starts.
        nextStarted(start);
        FloatManager manager = new FloatManager(start);
        manager.open();
        // The home data loads asynchronously and currentUser is set once it arrives, so callers
        // can read the page's text straight away.
        waitFor(() -> manager.window.homeWindow.currentUser != null);
        return manager.window;
    }

    static <V extends View> V find(View root, String name) {
        // Resolves the id by resource name against the view's own context, since the SDK's views
        // are looked up by name.
        return root.findViewById(MResource.getIdByName(root.getContext(), "id", name));
    }

    static void tap(View root, String name) {
        find(root, name).performClick();
    }

    /**
     * Builds a new row view from the adapter with no recycled view, so its text and state reflect
     * the adapter's current data.
     */
    static View row(BaseFloatWindow page, int position) {
        ListView lv = find(page.getRootView(), "lv");
        return lv.getAdapter().getView(position, null, lv);
    }

    static BaseDialog dialog() {
        return (BaseDialog) ShadowDialog.getLatestDialog();
    }

    static List<View> windows() {
        // The ball, any open float window and the activity's own window all show up in this list.
        return ((ShadowWindowManagerImpl) Shadow.extract(FloatBall.getWindowManager())).getViews();
    }

    /**
     * Advances the main looper's clock, running posted and delayed tasks such as the ball's edge
     * snap.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void ballIsShownDraggedSnappedHiddenAndDestroyed() {
        signIn(newAccount());
        View ball = FloatBall.getFloatLayout();
        assertTrue(windows().contains(ball));
        View icon = FloatBall.getIconView();
        int size = icon.getWidth();
        int screenWidth = DisplayUtil.getScreenWidth(icon.getContext());
        int screenHeight = DisplayUtil.getScreenHeight(icon.getContext());
        assertTrue(size > 0);
        idle(2);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        // For an icon of size s, x is -2s/3; for example, s = 90 gives -60.
        assertEquals(-size * 2 / 3, params.x);   // two thirds hidden at the left edge
        assertEquals(0, params.y);

        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Each move centres the icon on the finger and lifts y by a further 25 pixels: with height
        // 800 and s = 90, y = 799 - 45 - 25 = 729.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, screenWidth - 20, screenHeight - 1, 0));
        params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(screenWidth - 20 - size / 2, params.x);   // follows the finger
        assertEquals(screenHeight - 1 - size / 2 - 25, params.y);
        // Releasing near the right edge snaps the ball after the delay, and y is pulled up to two
        // sizes above the bottom: 800 - 180 = 620.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, screenWidth - 20, screenHeight - 1, 0));
        idle(2);
        params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(screenWidth - size / 3, params.x);   // a third shown at the right edge
        assertEquals(screenHeight - size * 2, params.y);
        assertEquals(2, windows().size());  // a drag is no tap

        // hide and show toggle the ball layout's visibility between GONE and VISIBLE.
        FloatBall.hide();
        assertEquals(View.GONE, ball.getVisibility());
        FloatBall.show();
        assertEquals(View.VISIBLE, ball.getVisibility());
        // A lift with no drag queues a delayed snap, which is still pending when the ball is
        // destroyed.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        FloatBall.destroy();
        assertFalse(windows().contains(ball));
        assertNull(FloatBall.instance);
        idle(2);   // the snap that the last touch asked for is called off with the ball
    }

    @Test
    public void tapOnBallOpensHomeWithServerDataCopyAndTabs() {
        String name = newAccount();
        LoginActivity activity = signIn(name);
        // Sets the nickname on the server through the SDK's own client before the window opens, so
        // the home page has to show it.
        ApiClient.getInstance(activity).post("user/nickname", "nickname", "阿飞");
        RoleInfo role = new RoleInfo();
        role.setServerName("S1 服");
        role.setRoleName("剑客");
        role.setRoleId("77");
        // The server, role name and role ID given here are the values the copied text lists later.
        GetDataImpl.getInstance(activity).WsdkSetRole(role);   // the game reports its role
        // The copied text names the first sub-account, the account suffixed _1, so the test waits
        // until it has been chosen.
        waitFor(() -> ValnonorSDKAppService.userInfo.trumpetusername != null);   // the start's first sub-account

        FloatBall.getIconView().performClick();
        // The newest added view is the float window the tap opened.
        View root = windows().get(windows().size() - 1);
        waitFor(() -> texts(root).contains("账号：" + name));
        assertTrue(texts(root).contains("阿飞"));
        ImageView avatar = find(root, "iv_user");
        assertEquals(MResource.getIdByName(activity, "drawable", "mily_user_logo"), shadowOf(avatar.getDrawable()).getCreatedFromResId());

        tap(root, "tv_copy");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text puts the game name, sub-account, server, role name and role ID on
        // separate lines.
        assertEquals("游戏名：游戏1001\n游戏账号（小号账号）：" + name + "_1\n区服：S1 服\n角色名：剑客\n角色ID：77",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Tapping a tab icon selects it, deselects the others and swaps the page shown beneath.
        tap(root, "iv_3");
        assertTrue(find(root, "iv_3").isSelected());
        assertFalse(find(root, "iv_4").isSelected());
        assertTrue(texts(root).contains("礼包"));
        tap(root, "iv_4");
        assertTrue(texts(root).contains("小号管理"));
        tap(root, "iv_1");
        assertTrue(find(root, "wv").isShown());
    }

    @Test
    public void logoutDialogTellsListenerAndClosesWindow() {
        MainWindow window = open();
        View root = window.getRootView();
        // tv_3 opens a confirmation dialog, and cancelling it leaves the session signed in.
        tap(root, "tv_3");
        tap(dialog().getWindow().getDecorView(), "tv_cancel");
        assertFalse(dialog().isShowing());
        assertTrue(ValnonorSDKAppService.isLogin);

        tap(root, "tv_3");
        // Confirming clears isLogin, sets justLoggedOut, starts LoginActivity, clears the logout
        // listener and removes both the ball and the window.
        tap(dialog().getWindow().getDecorView(), "tv_confirm");
        assertFalse(ValnonorSDKAppService.isLogin);
        assertTrue(ValnonorSDKAppService.justLoggedOut);
        assertEquals(LoginActivity.class.getName(), nextStarted(start).getComponent().getClassName());
        assertNull(FloatBall.logoutListener);
        assertEquals(1, windows().size());   // the start's own window only: ball and window gone
    }

    @Test
    public void homeButtonsRouteToBoxAppOrItsPageAndService() {
        MainWindow window = open();
        View root = window.getRootView();
        // Without the box installed, btn_1 falls back to the box welcome page, passing the agent
        // as the ag parameter.
        tap(root, "btn_1");
        assertEquals("请先安装盒子", ShadowToast.getTextOfLatestToast());
        Intent page = nextStarted(start);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://api.sdk-host.example/cdcloud/welcome/box?ag=" + ValnonorSDKAppService.agent, page.getDataString());

        // installBox registers the box launcher, so btn_2 starts it with jump code 9 and the
        // account.
        ComponentName box = installBox(start);
        tap(root, "btn_2");
        Intent action = nextStarted(start);
        assertEquals(box, action.getComponent());
        assertEquals(9, action.getIntExtra("actionId", 0));
        assertEquals(account, action.getStringExtra("username"));

        assertEquals(View.VISIBLE, find(root, "tv_4").getVisibility());   // open_app 1 for game 1001
        tap(root, "tv_4");
        Intent service = nextStarted(start);
        assertEquals(WebActivity.class.getName(), service.getComponent().getClassName());
        // The service link opens WebActivity with the account as the URL's username parameter.
        assertTrue(service.getStringExtra("url").contains("sdk_kefu_index?username=" + account + "&"));
    }

    @Test
    public void showWindowOneOpensCouponsStraightAway() {
        start = signIn(newAccount());
        nextStarted(start);
        FloatManager manager = new FloatManager(start);
        // showWindow(1) opens straight onto the coupon page with the bottom navigation hidden,
        // without waiting for the home page.
        manager.showWindow(1);
        MainWindow window = manager.window;
        View root = window.getRootView();
        CouponWindow coupons = (CouponWindow) window.windowStack.peek();
        assertEquals(View.GONE, find(root, "ll_nav").getVisibility());
        // Four coupons come from the server, and the first is still unclaimed, so its row offers
        // the claim label.
        waitFor(() -> coupons.couponAdapter.getCount() == 4);
        assertTrue(texts(row(coupons, 0)).containsAll(List.of("5元代金券", "领取")));

        // ll_more pushes the more-welfare page; its iv opens a link in a browser, and iv_back pops
        // back to the very same coupon page.
        tap(root, "ll_more");
        assertTrue(window.windowStack.peek() instanceof WelfareMoreWindow);
        assertEquals(View.GONE, find(root, "ll_nav").getVisibility());
        tap(root, "iv");
        assertEquals(Intent.ACTION_VIEW, nextStarted(start).getAction());
        tap(root, "iv_back");
        assertSame(coupons, window.windowStack.peek());
    }
}
