/*
 * Walks each page of the float window through a player's taps and typed text, using
 * FloatBallTest's helpers and its static start and account. Pages are pushed on
 * MainWindow.windowStack, so the page under test is read with peek, and iv_back is judged by which
 * page is on top afterwards. Server replies arrive asynchronously, so waitFor polls for list
 * counts, row texts or toasts. Checks a page makes locally, without a request, are asserted at
 * once. Dialogs are reached through the latest shown dialog, and their decor view is searched by
 * resource name like any page.
 */
package com.valnonor.sdk.floatwindow;

import static com.valnonor.sdk.floatwindow.FloatBallTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.SdkTest;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.adapter.BaseListViewAdapter;
import com.valnonor.sdk.dialog.BaseDialog;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.util.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The window's pages (jobs 9, 10, 13, 14, 15). */
public class FloatPagesTest extends SdkTest {

    /**
     * Sets the field's text directly, with no key events.
     */
    static void type(View root, String name, String text) {
        ((EditText) find(root, name)).setText(text);
    }

    /**
     * Root of the most recently shown dialog, so a call made after a new dialog opens reads the
     * new one.
     */
    static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    /**
     * Polls until the latest toast equals text; a matching toast left over from an earlier step
     * satisfies it as well.
     */
    static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Label of the btn button in a freshly built row, used to see a claim button change its label.
     */
    static String btn(BaseFloatWindow page, int position) {
        return ((TextView) find(row(page, position), "btn")).getText().toString();
    }

    @Test
    public void subAccountsListAddRenameRecycleAndSell() {
        MainWindow window = open();
        // tv_1 opens the sub-account page, and a new account starts with exactly one default
        // sub-account.
        tap(window.getRootView(), "tv_1");
        TrumpetWindow page = (TrumpetWindow) window.windowStack.peek();
        View root = page.getRootView();
        assertEquals(View.GONE, find(window.getRootView(), "ll_nav").getVisibility());
        waitFor(() -> page.adapter.getCount() == 1);
        assertEquals("小号1", texts(row(page, 0)).get(0));

        tap(root, "tv_add");
        BaseDialog add = dialog();
        // An empty name is refused locally with a toast, and the dialog stays open.
        tap(dialogView(), "tv_add");
        assertEquals("请输入小号名", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        type(dialogView(), "et", "小号2");
        tap(dialogView(), "tv_add");
        assertFalse(add.isShowing());
        waitFor(() -> page.adapter.getCount() == 2);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, find(row(page, 0), "tv_tag").getVisibility());   // the one played since sign-in
        assertEquals(View.GONE, find(row(page, 1), "tv_tag").getVisibility());

        // The edit icon opens a dialog titled for renaming, and its tv_add confirms the new name.
        find(row(page, 1), "iv_edit").performClick();
        assertTrue(texts(dialogView()).contains("修改小号昵称"));
        type(dialogView(), "et", "阿二");
        tap(dialogView(), "tv_add");
        waitFor(() -> texts(row(page, 1)).contains("阿二"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Recycle mode switches the button's label to cancel and then shows ll_empty; tapping
        // ll_empty falls back to the box welcome page like the other box links.
        tap(root, "tv_recycle");
        assertEquals("取消", ((TextView) find(root, "tv_recycle")).getText().toString());
        waitFor(() -> find(root, "ll_empty").getVisibility() == View.VISIBLE);
        tap(root, "ll_empty");
        assertEquals("请先安装盒子", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_VIEW, nextStarted(start).getAction());
        // tv_sell also opens a link in the browser.
        tap(root, "tv_sell");
        assertEquals(Intent.ACTION_VIEW, nextStarted(start).getAction());
        tap(root, "iv_back");
        assertSame(window.homeWindow, window.windowStack.peek());
    }

    @Test
    public void settingsNicknameAuthAndAgreements() {
        MainWindow window = open();
        tap(window.getRootView(), "tv_2");
        View root = window.windowStack.peek().getRootView();
        tap(root, "tv_nickname");
        BaseDialog nickname = dialog();
        // An empty nickname is refused locally in the same way.
        tap(dialogView(), "tv_add");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(dialogView(), "et", "阿飞");
        tap(dialogView(), "tv_add");
        waitFor(() -> !nickname.isShowing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Checks the server's copy through the user-center call rather than the page's text.
        assertEquals("阿飞", ApiClient.getInstance(start).getUserCenter().getC().getUinfo().getNicename());

        tap(root, "tv_auth");
        View auth = window.windowStack.peek().getRootView();
        waitFor(() -> texts(auth).contains("未认证"));
        tap(auth, "iv_back");
        // Submits a real-name record straight to the server, so the auth page must be reopened to
        // fetch the new state; it masks the ID to its first three and last four characters.
        ApiClient.getInstance(start).submitRealName("{\"r\":\"张三\",\"id\":\"110101199001011234\"}");
        tap(root, "tv_auth");
        View auth2 = window.windowStack.peek().getRootView();
        waitFor(() -> texts(auth2).contains("已认证"));
        assertTrue(texts(auth2).containsAll(java.util.List.of("张三", "110***********1234")));

        tap(auth2, "iv_back");
        tap(root, "tv_privacy");
        Intent intent = nextStarted(start);
        assertEquals(FloatWebActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is launched by hand; the activity shows the title and loads the
        // privacy-agreement URL.
        FloatWebActivity web = Robolectric.buildActivity(FloatWebActivity.class, intent).setup().get();
        assertTrue(texts(web.getWindow().getDecorView()).contains("隐私政策"));
        assertEquals("http://api.sdkportal.example/sdkapicouponv2/Agreement/yinsi", shadowOf(web.webView).getLastLoadedUrl());
        // The terms link starts an intent whose title extra reads as the user agreement.
        tap(root, "tv_policy");
        assertEquals("用户协议", nextStarted(start).getStringExtra("title"));
    }

    @Test
    public void passwordChecksLocallyThenChangesAndLogsOut() throws Exception {
        MainWindow window = open();
        tap(window.getRootView(), "tv_2");
        tap(window.windowStack.peek().getRootView(), "tv_password");
        View root = window.windowStack.peek().getRootView();
        // Every mismatch is checked before the empty-old-password check, and both before the
        // missing-code check; each case is set up so that the earlier checks pass.
        type(root, "et_old", "a");
        type(root, "et_new", "b");
        type(root, "et_new2", "c");
        tap(root, "tv_confirm");
        assertEquals("新密码前后不一致", ShadowToast.getTextOfLatestToast());
        type(root, "et_new2", "b");
        type(root, "et_old", "");
        tap(root, "tv_confirm");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(root, "et_old", "a");
        tap(root, "tv_confirm");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        // Requesting a code disables the button, and a wrong code is refused by the server while
        // the session stays signed in.
        tap(root, "btn_yzm");
        waitToast("获取成功请查收短信");
        assertFalse(find(root, "btn_yzm").isEnabled());
        type(root, "et_yzm", "x");
        tap(root, "tv_confirm");
        waitToast("验证码错误");
        assertTrue(ValnonorSDKAppService.isLogin);
        // outbox reads the code that was sent for the account; the right code changes the
        // password, signs out, starts LoginActivity and removes the ball and the window.
        type(root, "et_yzm", outbox(account));
        tap(root, "tv_confirm");
        waitFor(() -> !ValnonorSDKAppService.isLogin);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(start).getComponent().getClassName());
        assertEquals(1, windows().size());
    }

    @Test
    public void servicePageOpensAndRoutesLinks() {
        MainWindow window = open();
        // The service tab shows serviceWindow, which loads buildServiceUrl: an https URL carrying
        // the account as its username.
        tap(window.getRootView(), "iv_1");
        ServiceWindow page = window.serviceWindow;
        WebView wv = page.webView;
        View back = find(page.getRootView(), "iv_back");
        assertEquals(page.buildServiceUrl(), shadowOf(wv).getLastLoadedUrl());
        assertTrue(page.buildServiceUrl().startsWith("https://"));
        assertTrue(page.buildServiceUrl().contains("username=" + account + "&"));
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // Starting any page other than the service home makes the back button visible.
        client.onPageStarted(wv, "http://api.sdkportal.example/faq", null);
        assertEquals(View.VISIBLE, back.getVisibility());
        // http links stay in the web view, weixin: links become a view intent, and the chatbot
        // page opens in WebActivity.
        assertFalse(client.shouldOverrideUrlLoading(wv, "http://api.sdkportal.example/faq"));
        assertTrue(client.shouldOverrideUrlLoading(wv, "weixin://dl/chat"));
        assertEquals("weixin://dl/chat", nextStarted(start).getDataString());
        assertTrue(client.shouldOverrideUrlLoading(wv, "https://demo5.faqrobot.cn/webchatbot/h5chat.html?x=1"));
        assertEquals(WebActivity.class.getName(), nextStarted(start).getComponent().getClassName());
        back.performClick();   // back to the service home: the button hides
        assertEquals(View.INVISIBLE, back.getVisibility());
    }

    @Test
    public void eventsLoadMoreRowOpensWebAndRebate() {
        MainWindow window = open();
        // The event tab loads a first page of ten events.
        tap(window.getRootView(), "iv_2");
        EventWindow page = window.eventWindow;
        waitFor(() -> page.eventAdapter.getCount() == 10);
        assertTrue(texts(row(page, 0)).containsAll(java.util.List.of("活动1：新服冲榜赢大奖", "进行中")));

        ListView lv = find(page.getRootView(), "lv");
        AbsListView.OnScrollListener scroll = shadowOf(lv).getOnScrollListener();
        // First visible 5 plus 5 visible reaches the total of 10, so going idle there loads the
        // next page; two more events arrive and the footer switches to its end state.
        scroll.onScroll(lv, 5, 5, 10);
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> page.eventAdapter.getCount() == 12);
        assertEquals("活动11：累计充值送好礼", page.eventAdapter.getItem(10).getPost_title());
        assertEquals(BaseListViewAdapter.FOOTER_STATE_END, page.eventAdapter.footerState);

        // Tapping a row pushes a WebWindow titled with the event and loading its detail URL by id,
        // and iv_back pops it again.
        row(page, 0).performClick();
        WebWindow web = (WebWindow) window.windowStack.peek();
        assertTrue(texts(web.getRootView()).contains("活动1：新服冲榜赢大奖"));
        assertEquals("http://api.sdkportal.example/sdkapicouponv2/activity/detail?id=1", shadowOf(web.webView).getLastLoadedUrl());
        tap(web.getRootView(), "iv_back");
        assertSame(page, window.windowStack.peek());

        // The rebate text lists each tier on its own line after a colon.
        tap(page.getRootView(), "iv_rebate");
        View rebate = window.windowStack.peek().getRootView();
        waitFor(() -> ((TextView) find(rebate, "tv")).getText().toString().contains("：\n满100元返5%\n满500元返8%"));
    }

    @Test
    public void welfareGiftsClaimCopyTabsAndCoupons() {
        MainWindow window = open();
        // The welfare tab opens on gifts, with seven listed on the default tab.
        tap(window.getRootView(), "iv_3");
        WelfareWindow welfare = window.welfareWindow;
        GiftWindow gifts = welfare.giftPage;
        waitFor(() -> gifts.giftAdapter.getCount() == 7);
        assertTrue(texts(row(gifts, 0)).contains("新手礼包"));
        assertEquals("领取", btn(gifts, 0));

        // Remembers the current dialog, so the wait can tell when the claim's result dialog
        // replaces it.
        BaseDialog before = dialog();
        find(row(gifts, 0), "btn").performClick();
        waitFor(() -> dialog() != before && "复制".equals(btn(gifts, 0)));
        String code = ((TextView) find(dialogView(), "tv_code")).getText().toString();
        // The code is ten uppercase hex characters, and once the gift is claimed the row's button
        // switches to copy.
        assertTrue(code.matches("[0-9A-F]{10}"));
        tap(dialogView(), "tv_confirm");
        assertFalse(dialog().isShowing());
        // A second tap on a claimed gift copies the same code and shows it in a dialog again.
        find(row(gifts, 0), "btn").performClick();
        ClipboardManager clipboard = (ClipboardManager) start.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(code, ((TextView) find(dialogView(), "tv_code")).getText().toString());

        // Switching to tv_3 empties the list at once, then loads that tab's two VIP gifts.
        tap(gifts.getRootView(), "tv_3");
        assertEquals(0, gifts.giftAdapter.getCount());
        waitFor(() -> gifts.giftAdapter.getCount() == 2);
        assertTrue(texts(row(gifts, 0)).containsAll(java.util.List.of("VIP1专属礼包", "VIP1及以上")));

        // On the coupon tab, the first claim succeeds and relabels the button, and a second tap is
        // refused with the already-claimed toast.
        tap(welfare.getRootView(), "tv_coupon");
        CouponWindow coupons = welfare.couponPage;
        waitFor(() -> coupons.couponAdapter.getCount() == 4);
        find(row(coupons, 0), "btn").performClick();
        waitToast("领取成功");
        waitFor(() -> "已领取".equals(btn(coupons, 0)));
        find(row(coupons, 0), "btn").performClick();
        waitToast("已经领取过了");
    }
}
