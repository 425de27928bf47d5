/*
 * Unbinds the phone with a captcha. The code button requests a captcha without passing a number
 * and starts the shared countdown. The confirm button checks the trimmed captcha before calling
 * unbindPhone. It reuses ChangePasswordDialog's callbacks, so the listener is told and the dialog
 * closes only when the reply's getA() is "1".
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
 * Unbinds the account's phone with a captcha sent to it.
 */
public class UnbindPhoneDialog extends BaseDialog {

    public UnbindPhoneDialog(final Context context, final UserCenterFragment.OnConfirmListener listener) {
        super(context);
        setLayout("ui_dialog_unbind_phone");
        // There is no phone field, so the captcha is the only input checked.
        final EditText codeInput = findViewByName("et_code");
        final Button codeButton = findViewByName("btn_code");

        setClickListener("btn_code", new ClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
                ApiClient.getInstance(context).sendCaptcha(new ChangePasswordDialog.CaptchaCallback(context, codeButton));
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
                String captcha = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(captcha)) {
                    Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The failure text appears only when the request itself fails; a server reply is
                // toasted as it comes.
                ApiClient.getInstance(context).unbindPhone(captcha, new ChangePasswordDialog.ConfirmCallback(UnbindPhoneDialog.this, listener, "解绑失败，请稍后再试"));
            }
        });
    }
}
