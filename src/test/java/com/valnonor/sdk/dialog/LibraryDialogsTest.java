/*
 * Drives three library dialogs inside a Robolectric activity and reads their effects back through
 * shadows. The web dialog is checked for its loaded URL, its Referer header and how it routes
 * links. The slide dialog is checked for how it routes its jump code, and the coupon dialog for
 * its row rendering and its selection callback. Each action is followed by reading what it
 * produced: the next started intent through nextStarted, the latest toast, or the clipboard.
 */
package com.valnonor.sdk.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.view.*;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.google.gson.Gson;
import com.valnonor.sdk.SdkTest;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.SlideResult;
import com.valnonor.sdk.util.ActionRouter;
import com.valnonor.sdk.view.ViewState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.util.Arrays;
import java.util.List;

public class LibraryDialogsTest extends SdkTest {

    /**
     * Builds a fresh activity, taken through its setup lifecycle, to host a dialog.
     */
    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void webDialogLoadsWithRefererAndHandlesAppLinks() {
        Activity a = activity();
        WebDialog d = new WebDialog(a, "http://h.example/p");
        d.show();
        ShadowWebView wv = shadowOf(d.webView);
        assertEquals("http://h.example/p", wv.getLastLoadedUrl());
        assertEquals("http://api.portal.example", wv.getLastAdditionalHttpHeaders().get("Referer"));
        WebViewClient c = wv.getWebViewClient();
        // A plain https link returns false, so the web view loads it itself.
        assertFalse(c.shouldOverrideUrlLoading(d.webView, "https://h.example/q"));

        // The copy scheme is consumed: the percent-encoded query is decoded, placed on the
        // clipboard and echoed as a toast.
        assertTrue(c.shouldOverrideUrlLoading(d.webView, "wancopy://?%E7%A4%BC%E5%8C%85A1"));
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("礼包A1", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("礼包A1", ShadowToast.getTextOfLatestToast());

        // tel: links start a dial intent rather than a call, and other app schemes are handed on
        // as an intent that carries the original URI as its data.
        assertTrue(c.shouldOverrideUrlLoading(d.webView, "tel:10086"));
        assertEquals(Intent.ACTION_DIAL, nextStarted(a).getAction());
        c.shouldOverrideUrlLoading(d.webView, "mqq://im/chat");
        assertEquals("mqq://im/chat", nextStarted(a).getDataString());

        // Handing off the weixin: link also dismisses the dialog.
        assertTrue(c.shouldOverrideUrlLoading(d.webView, "weixin://dl/x"));
        assertEquals("weixin://dl/x", nextStarted(a).getDataString());
        assertFalse(d.isShowing());
        // checkActivities(true) makes the shadow application refuse intents that no activity
        // matches, so the second weixin: link takes the not-installed branch, clearing
        // ViewState.wechatInstalled and showing the install-first toast.
        shadowOf(a.getApplication()).checkActivities(true);
        c.shouldOverrideUrlLoading(d.webView, "weixin://dl/x");
        assertFalse(ViewState.wechatInstalled);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingASlideRoutesItsJumpCode() {
        Activity a = activity();
        // The box intent carries this username, so it is set before the click.
        ValnonorSDKAppService.userInfo.username = "p1";
        SlideResult.Slide s = new SlideResult.Slide();
        s.setJumpcode(9);
        SlideDialog d = new SlideDialog(a, s);
        d.show();
        // With no box package installed, the click shows the install-first toast and opens the box
        // welcome page in a browser instead.
        d.findViewByName("iv").performClick();
        assertEquals("请先安装盒子", ShadowToast.getTextOfLatestToast());
        assertTrue(nextStarted(a).getDataString().startsWith("http://api.sdk-host.example/cdcloud/welcome/box"));

        // Registering a launcher activity under ActionRouter.BOX_PACKAGE makes the same click
        // launch it directly, with the jump code as actionId and the username as extras.
        ComponentName box = new ComponentName(ActionRouter.BOX_PACKAGE, "Box");
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.addActivityIfNotPresent(box);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(box, f);
        d.findViewByName("iv").performClick();
        Intent i = nextStarted(a);
        assertEquals(box, i.getComponent());
        assertEquals(9, i.getIntExtra("actionId", 0));
        assertEquals("p1", i.getStringExtra("username"));
        d.findViewByName("iv_back").performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void couponDialogHandsOnTheVoucherAndGoOpensCoupons() {
        // Gson accepts these unquoted keys; the second item has no condition but has tips, and its
        // row shows the tips text in the condition's slot.
        Activity a = signIn(newAccount());
        List<DeductionInfo> list = Arrays.asList(new Gson().fromJson("[{gamename:'G',coupon_money:'5',condition:'满30',"
                + "av:'1',money_title:'可用'},{gamename:'H',coupon_money:'10',tips:'将过期'}]", DeductionInfo[].class));
        DeductionInfo[] chosen = new DeductionInfo[1];
        CouponDialog d = new CouponDialog(a, list, info -> chosen[0] = info);
        d.show();
        ListView lv = d.findViewByName("lv");
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(Arrays.asList("5", "可用", "适用游戏：G", "使用条件：满30"), texts(row));
        // The first voucher's row marks its leading inner view as selected.
        assertTrue(((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0).isSelected());
        assertEquals("将过期", texts(lv.getAdapter().getView(1, null, lv)).get(3));
        // Clicking a row passes that exact DeductionInfo instance to the callback and closes the
        // dialog.
        shadowOf(lv).performItemClick(1);
        assertSame(list.get(1), chosen[0]);
        assertFalse(d.isShowing());

        // With a null callback, tv_go only closes the dialog and opens a new window; that window's
        // coupon text arrives asynchronously, hence waitFor on the newest window-manager view.
        d = new CouponDialog(a, list, null);
        d.show();
        d.findViewByName("tv_go").performClick();
        assertFalse(d.isShowing());
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View window = views.get(views.size() - 1);
        waitFor(() -> texts(window).contains("5元代金券"));
    }
}
