/*
 * Lets the player change the password. The code button asks ApiClient for a captcha without
 * passing a number, and the confirm button sends the old password, the new password and the
 * captcha to changePassword. Also holds the two callbacks that BindPhoneDialog and
 * UnbindPhoneDialog reuse. CaptchaCallback starts the button countdown when a captcha request
 * succeeds. ConfirmCallback tells the listener and closes the dialog when a confirm request
 * succeeds, and each success reply's text is toasted.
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
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.ZBCResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.CodeCountDownTimer;
import com.valnonor.sdk.util.Logger;

/**
 * Changes the password with the old one and a captcha sent to the bound phone.
 */
public class ChangePasswordDialog extends BaseDialog {

    public ChangePasswordDialog(final Context context, final UserCenterFragment.OnConfirmListener listener) {
        super(context);
        setLayout("ui_dialog_change_password");
        final EditText oldInput = findViewByName("et_old");
        final EditText newInput = findViewByName("et_new");
        final EditText codeInput = findViewByName("et_code");
        final Button codeButton = findViewByName("btn_code");

        setClickListener("btn_code", new ClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
                // No phone number is passed here, unlike in BindPhoneDialog, so there is no input
                // to check before the request.
                ApiClient.getInstance(context).sendCaptcha(new CaptchaCallback(context, codeButton));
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
                // The passwords and the captcha are not trimmed, so spaces count as characters and
                // only fully empty fields are stopped.
                String oldPassword = oldInput.getText().toString();
                String newPassword = newInput.getText().toString();
                String captcha = codeInput.getText().toString();
                // Either empty password stops the request with one shared toast, and this check
                // runs before the captcha check.
                if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
                    Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(captcha)) {
                    Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                ApiClient.getInstance(context).changePassword(oldPassword, newPassword, captcha,
                        new ConfirmCallback(ChangePasswordDialog.this, listener, "修改密码失败，请稍后再试"));
            }
        });
    }

    /** The answer to a dialog's request: its message, and on success the listener told and the dialog closed. */
    public static class ConfirmCallback implements ApiCallback<ABCResult> {

        /**
         * Supplies the context for every toast and is the dialog dismissed on success.
         */
        public final BaseDialog dialog;
        public final UserCenterFragment.OnConfirmListener listener;
        /**
         * Toasted only from onFailure, so each dialog can give its own wording for a failed
         * request.
         */
        public final String failure;

        public ConfirmCallback(BaseDialog dialog, UserCenterFragment.OnConfirmListener listener, String failure) {
            this.dialog = dialog;
            this.listener = listener;
            this.failure = failure;
        }

        @Override
        public void onSuccess(ABCResult result) {
            // The getB() text is toasted whatever getA() holds, so a reply other than "1" is still
            // shown and the dialog stays open for another try.
            Toast.makeText(dialog.getContext(), result.getB(), Toast.LENGTH_SHORT).show();
            if ("1".equals(result.getA())) {
                // The listener is called before dismiss and must not be null.
                listener.onConfirm();
                dialog.dismiss();
            }
        }

        @Override
        public void onFailure(Exception e) {
            // Logs the exception text, but the player sees this callback's fixed failure text
            // instead.
            Logger.msg(e.getLocalizedMessage());
            Toast.makeText(dialog.getContext(), failure, Toast.LENGTH_SHORT).show();
        }
    }

    /** The answer to a captcha request: its message, and on success the countdown on the button. */
    public static class CaptchaCallback implements ApiCallback<ZBCResult> {

        public final Context context;
        /**
         * The captcha button handed to the countdown on success.
         */
        public final Button button;

        public CaptchaCallback(Context context, Button button) {
            this.context = context;
            this.button = button;
        }

        @Override
        public void onSuccess(ZBCResult result) {
            Toast.makeText(context, result.getD(), Toast.LENGTH_SHORT).show();
            // Only a getZ() of 1 starts the countdown; any other value leaves the button as it
            // was, after the toast.
            if (result.getZ() == 1) {
                // A new timer is created for each success and given the context, the button, 60000
                // and 1000.
                new CodeCountDownTimer(context, button, 60000, 1000).start();
            }
        }

        @Override
        public void onFailure(Exception e) {
            Logger.msg(e.getLocalizedMessage());
            // Unlike ConfirmCallback, the failure text here is fixed and the same for every dialog
            // that uses it.
            Toast.makeText(context, "发送验证码失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
}
