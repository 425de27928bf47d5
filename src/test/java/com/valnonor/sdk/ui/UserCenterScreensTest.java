/*
 * Opens each screen and dialog reachable from the user center and checks what it shows once the
 * server replies. It relies on CenterTest for openCenter, center, centerController and the view,
 * text, type, click, rows and toast helpers. open chains a row tap, the started activity and a
 * wait for one list entry, so each returned screen already holds data. Dialogs are taken as the
 * latest one shown, and verification codes are read back with outbox.
 */
package com.valnonor.sdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.almevio.wmly.domain.PayInfor;
import com.almevio.wmly.http.GetDataImpl;
import com.valnonor.sdk.Fragment.CenterTest;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.ApiClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Random;

/** The screens and dialogs the user center opens. */
public class UserCenterScreensTest extends CenterTest {

    /** Opens the screen the row of the user center leads to and waits for the text in its list. */
    <T extends Activity> T open(View root, String row, Class<T> type, String text) {
        // started returns the screen that center launched, typed as type.
        view(root, row).performClick();
        T screen = started(center, type);
        waitFor(() -> rows(list(screen)).contains(text));
        return screen;
    }

    static ListView list(Activity screen) {
        return view(screen.getWindow().getDecorView(), "lv");
    }

    @Test
    public void recordScreensShowTheirRecords() {
        LoginActivity start = signIn(newAccount());
        // An order sent through the game's pay call shows up in the platform-coin record as a
        // pending purchase.
        PayInfor order = new PayInfor();
        order.setGoodsdesc("月卡");
        order.setAmount("30");
        GetDataImpl.getInstance(start).WsdkPay(order);
        View root = openCenter(start);
        PtbRecordActivity ptb = open(root, "ptb_re", PtbRecordActivity.class, "购买 月卡");
        assertTrue(texts(ptb.getWindow().getDecorView()).containsAll(Arrays.asList("平台币记录", "平台币余额：0")));
        assertTrue(rows(list(ptb)).contains("没有更多了"));
        assertTrue(rows(list(ptb)).stream().anyMatch(row -> row.contains("30 元待支付")));
        StarRecordActivity star = open(root, "star_re", StarRecordActivity.class, "每日签到");
        assertTrue(texts(star.getWindow().getDecorView()).contains("星币记录"));
        assertTrue(rows(list(star)).containsAll(Arrays.asList("+5", "评论奖励", "+10", "完成新手任务", "+20")));
        YuYueActivity yuyue = open(root, "yuyue", YuYueActivity.class, "新服预约");
        assertTrue(texts(yuyue.getWindow().getDecorView()).contains("我的预约"));

        // The unread badge is visible at first, and it hides once the center is paused and resumed
        // after the messages have been opened.
        assertEquals(View.VISIBLE, view(root, "message_number").getVisibility());
        SystemMessageActivity messages = open(root, "system_message", SystemMessageActivity.class, "欢迎加入");
        assertTrue(texts(messages.getWindow().getDecorView()).contains("系统消息"));
        assertTrue(rows(list(messages)).containsAll(Arrays.asList("账号安全提醒", "福利上线")));
        centerController.pause().resume();
        waitFor(() -> view(root, "message_number").getVisibility() == View.GONE);
    }

    @Test
    public void couponsVouchersSubAccountsAndService() {
        View root = openCenter(signIn(newAccount()));
        // The first coupon starts unclaimed; claiming it shows the success toast, and the row then
        // reads as claimed.
        DiscountReceiveActivity coupons = open(root, "discount_lin", DiscountReceiveActivity.class, "5元代金券");
        View first = list(coupons).getAdapter().getView(0, null, list(coupons));
        assertEquals("领取", text(first, "btn").getText().toString());
        view(first, "btn").performClick();
        waitFor(() -> "领取成功".equals(toast()));
        waitFor(() -> rows(list(coupons)).contains("已领取"));
        DjqRecordActivity vouchers = open(root, "djq_re", DjqRecordActivity.class, "使用条件：满30元可用");
        assertTrue(texts(vouchers.getWindow().getDecorView()).contains("代金券"));

        // kefu opens WebActivity with the service title and the chatbot page.
        view(root, "kefu").performClick();
        WebActivity service = started(center, WebActivity.class);
        assertTrue(texts(service.getWindow().getDecorView()).contains("智能客服"));
        assertTrue(shadowOf(service.webView).getLastLoadedUrl().startsWith("https://demo5.faqrobot.cn/webchatbot/h5chat.html"));

        // Adds a second sub-account on the server; tapping row 1 selects it, so trumpetusername
        // becomes the username suffixed _2 and the list screen finishes.
        ApiClient.getInstance(center).post("trumpet/add", "nickname", "小号2");
        FloatTrumpetActivity trumpets = open(root, "trumpet_lin", FloatTrumpetActivity.class, "小号2");
        list(trumpets).getAdapter().getView(1, null, list(trumpets)).performClick();
        assertEquals(ValnonorSDKAppService.userInfo.username + "_2", ValnonorSDKAppService.userInfo.trumpetusername);
        assertTrue(trumpets.isFinishing());
        // Delivering the list's result to the center makes the center finish too.
        shadowOf(center).receiveResult(trumpets.getIntent(), shadowOf(trumpets).getResultCode(), null);
        assertTrue(center.isFinishing());
    }

    @Test
    public void phoneBindPasswordChangeAndUnbind() throws Exception {
        View root = openCenter(signIn(newAccount()));
        view(root, "change_password_lin").performClick();
        // Changing the password needs a bound phone first.
        assertEquals("请先绑定手机", toast());

        // Appends 10000000 to 99999998 to 139, giving an 11-digit number.
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        view(root, "change_phone_lin").performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        type(bind, "et_phone", phone);
        click(bind, "btn_code");
        waitFor(() -> "验证码已发送".equals(toast()));
        assertFalse(view(bind.getWindow().getDecorView(), "btn_code").isEnabled());
        // Picks a code different from the one sent, so the server has to refuse it and the dialog
        // stays open.
        type(bind, "et_code", "000000".equals(outbox(phone)) ? "111111" : "000000");
        click(bind, "btn_confirm");
        waitFor(() -> "验证码错误".equals(toast()));
        assertTrue(bind.isShowing());
        type(bind, "et_code", outbox(phone));
        click(bind, "btn_confirm");
        waitFor(() -> texts(root).contains(phone));
        assertFalse(bind.isShowing());

        // With a phone bound, the same row opens the change dialog, which needs a code sent to
        // that phone.
        view(root, "change_password_lin").performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        click(change, "btn_code");
        waitFor(() -> "验证码已发送".equals(toast()));
        type(change, "et_old", "old");
        type(change, "et_new", "new123");
        type(change, "et_code", outbox(phone));
        click(change, "btn_confirm");
        waitFor(() -> "修改成功".equals(toast()));
        assertFalse(change.isShowing());

        // The phone row now opens unbinding; an empty code is refused locally, and after the right
        // code the row goes back to its bind label.
        view(root, "change_phone_lin").performClick();
        Dialog unbind = ShadowDialog.getLatestDialog();
        click(unbind, "btn_confirm");
        assertEquals("验证码不能为空", toast());
        click(unbind, "btn_code");
        waitFor(() -> "验证码已发送".equals(toast()));
        type(unbind, "et_code", outbox(phone));
        click(unbind, "btn_confirm");
        waitFor(() -> texts(root).contains("绑定手机"));
        assertEquals("解绑成功", toast());
    }
}
