/*
 * Builds the bind-phone dialog from the ui_dialog_bind_phone layout and wires its three buttons in
 * the constructor. The code button checks the typed number and asks ApiClient for a captcha for
 * that number. The confirm button checks both the number and the captcha, then sends them to
 * bindPhone. Both replies go to callbacks held in ChangePasswordDialog, so the countdown, the
 * toasts and the closing on success work as in the other phone and password dialogs.
 */
package com.valnonor.sdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonor.sdk.Fragment.UserCenterFragment;
import com.valnonor.sdk.dialog.BaseDialog;
import com.valnonor.sdk.util.ApiClient;

/**
 * Binds a phone number to the account with a captcha sent to it.
 */
public class BindPhoneDialog extends BaseDialog {

    public BindPhoneDialog(final Context context, final UserCenterFragment.OnConfirmListener listener) {
        super(context);
        setLayout("ui_dialog_bind_phone");
        final EditText phoneInput = findViewByName("et_phone");
        final EditText codeInput = findViewByName("et_code");
        final Button codeButton = findViewByName("btn_code");

        setClickListener("btn_code", new ClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
                // The number is trimmed, so a field holding only spaces counts as empty and no
                // request is made.
                String mobile = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                ApiClient.getInstance(context).sendCaptcha(mobile, new ChangePasswordDialog.CaptchaCallback(context, codeButton));
            }
        });
        setClickListener("btn_cancel", new ClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
                dismiss();
            }
        });
        setClickListener("btn_confirm", new ClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
                // The number is read again at confirm time, so it may differ from the one the
                // captcha was requested for.
                String mobile = phoneInput.getText().toString().trim();
                String captcha = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(captcha)) {
                    Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // ConfirmCallback shows this text only when the request itself fails; a server
                // reply is toasted as it arrives.
                ApiClient.getInstance(context).bindPhone(mobile, captcha, new ChangePasswordDialog.ConfirmCallback(BindPhoneDialog.this, listener, "绑定失败，请稍后再试"));
            }
        });
    }
}
