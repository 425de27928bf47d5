/*
 * Covers the first tab of the user center: the account summary, copying the name, changing user,
 * the float ball, quick login and VIP switches, the real-name dialog and a failed reload. Switch
 * state is read from static fields of ValnonorSDKAppService and from the drawable each switch
 * shows. Failure cases use withoutServer, or holdTasks with the center destroyed before runHeld,
 * to check that late or missing answers are reported and do not crash.
 */
package com.valnonor.sdk.Fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.floatwindow.FloatBall;
import com.valnonor.sdk.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Arrays;

public class UserCenterFragmentTest extends CenterTest {

    @Test
    public void showsTheUserCopiesTheNameAndChangesUser() {
        String account = newAccount();
        LoginActivity start = signIn(account);
        View root = openCenter(start);
        // These labels and numbers come from the server's answer for a freshly made account.
        assertTrue(texts(root).containsAll(Arrays.asList("昵称", "0", "35", "95", "共4张", "3", "绑定手机", "未认证")));
        view(root, "copy_user").performClick();
        assertEquals(account, clip(center));
        assertEquals("已复制", toast());

        // Changing user signs out, removes the float ball, finishes the center and opens login
        // again from the start activity, not from the center.
        view(root, "change_user").performClick();
        assertFalse(ValnonorSDKAppService.isLogin);
        assertNull(FloatBall.getFloatLayout());
        assertTrue(center.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    /** The name of the drawable the image view shows. */
    static String icon(View root, String id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from; the entry name
        // is that resource's bare name, without package or type.
        return root.getResources().getResourceEntryName(shadowOf(((ImageView) view(root, id)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void floatQuickLoginAndVipSwitches() {
        View root = openCenter(signIn(newAccount()));
        // Turning the float ball off asks first: cancel keeps the ball, confirm clears
        // floatEnabled and removes it; turning it back on shows no dialog.
        view(root, "float_open_close").performClick();
        click(ShadowDialog.getLatestDialog(), "btn_cancel");
        assertNotNull(FloatBall.getFloatLayout());
        view(root, "float_open_close").performClick();
        click(ShadowDialog.getLatestDialog(), "btn_confirm");
        assertFalse(ValnonorSDKAppService.floatEnabled);
        assertNull(FloatBall.getFloatLayout());
        assertEquals("valnonor_safe_close", icon(root, "float_open_close"));
        view(root, "float_open_close").performClick();
        assertTrue(ValnonorSDKAppService.floatEnabled);
        assertEquals("valnonor_safe_open", icon(root, "float_open_close"));

        view(root, "open_quick_login").performClick();
        assertFalse(ValnonorSDKAppService.quickLogin);
        // The default of true makes this fail unless the switch actually wrote false into the
        // tr_quick preferences.
        assertFalse(center.getSharedPreferences("tr_quick", 0).getBoolean("is_quick_login", true));
        assertEquals("valnonor_safe_close", icon(root, "open_quick_login"));
        view(root, "open_quick_login").performClick();
        assertTrue(ValnonorSDKAppService.quickLogin);
        assertEquals("valnonor_safe_open", icon(root, "open_quick_login"));

        // With no game box installed, VIP opens the web page for the agent; after installBox the
        // same tap launches the box itself with actionId "8".
        view(root, "vip_text").performClick();
        Intent page = nextStarted(center);
        assertEquals("http://api.sdk-host.example/cdcloud/welcome/box?ag=" + ValnonorSDKAppService.agent, page.getDataString());
        ComponentName box = installBox(center);
        view(root, "vip_text").performClick();
        Intent action = nextStarted(center);
        assertEquals(box, action.getComponent());
        assertEquals("8", action.getStringExtra("actionId"));
    }

    @Test
    public void realNameRefusesEmptyFieldsOutlivesNoAnswerAndSetsTheLimits() throws Exception {
        View root = openCenter(signIn(newAccount()));
        view(root, "real_name_lin").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty fields are refused in order, name first and then ID number, each with its own
        // toast.
        click(dialog, "btn_confirm");
        assertEquals("请填写真实姓名", toast());
        type(dialog, "et_name", "张三");
        click(dialog, "btn_confirm");
        assertEquals("请填写身份证号", toast());
        type(dialog, "et_id_card", "12345");
        click(dialog, "btn_confirm");
        waitFor(() -> "身份证号格式不正确".equals(toast()));
        // A malformed ID number keeps the dialog open.
        assertTrue(dialog.isShowing());
        type(dialog, "et_id_card", "110101201501011234");
        // The https proxy points at a closed port here, so the request fails with a network toast
        // and the dialog stays; the same tap succeeds once the port is restored.
        withoutServer(() -> {
            click(dialog, "btn_confirm");
            waitFor(() -> "网络连接失败，请稍后再试".equals(toast()));
        });
        assertTrue(dialog.isShowing());
        click(dialog, "btn_confirm");
        waitFor(() -> !dialog.isShowing());
        assertEquals(0, ValnonorSDKAppService.nrz);
        assertEquals(1, ValnonorSDKAppService.frz);
        // The third argument is the delta of a floating-point comparison, so the value must be
        // exactly 200.
        assertEquals(200, ValnonorSDKAppService.lmit, 0);
    }

    @Test
    public void aRefusedLoadIsToldAndOutlivesTheCenter() {
        openCenter(signIn(newAccount()));
        UserCenterFragment fragment = (UserCenterFragment) frag(0);
        // An account the server does not know makes loadUserData fail, and the failure is shown by
        // a toast.
        ValnonorSDKAppService.userInfo.username = newAccount();   // one the server doesn't know: it refuses
        fragment.loadUserData();
        waitFor(() -> "数据加载失败,请检查网络".equals(toast()));
        List<Runnable> held = holdTasks();
        // A second load is held and the center destroyed before its answer runs; nothing may
        // throw.
        fragment.loadUserData();
        centerController.pause().stop().destroy();   // the player leaves before the answer
        runHeld(held);
    }
}
