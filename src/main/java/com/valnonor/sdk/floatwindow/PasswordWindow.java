/*
 * Changes the account password from the floating window. The window has three password fields with
 * show/hide toggles, an SMS captcha field with a send button, and a confirm button. Every click
 * goes through onClick, which tells the views apart by identity. Confirm checks the input locally
 * in a fixed order before calling ApiClient.changePassword: matching new passwords, non-empty
 * passwords, then a captcha. A getA() of "1" logs the player out and closes the host. The captcha
 * button calls sendCaptcha, and when getZ() is 1 it starts a countdown on itself.
 */
package com.valnonor.sdk.floatwindow;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.ZBCResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.CodeCountDownTimer;
import com.valnonor.sdk.util.Logger;

public class PasswordWindow extends BaseFloatWindow implements View.OnClickListener {
  public MainWindow host;
  public ImageView backButton;
  public EditText oldPasswordInput;
  public EditText newPasswordInput;
  public EditText confirmPasswordInput;
  public EditText captchaInput;
  public TextView confirmButton;
  public ImageView toggleOldButton;
  public ImageView toggleNewButton;
  public ImageView toggleConfirmButton;
  public Button captchaButton;

  public PasswordWindow(MainWindow host) {
    super(host.getContext());
    this.host = host;
    setHidesNavBar(true);
  }

  @Override
  public String getLayoutName() {
    return "valnonor_window_password";
  }

  @Override
  public void init() {
    backButton = findView("iv_back");
    backButton.setOnClickListener(this);
    oldPasswordInput = findView("et_old");
    newPasswordInput = findView("et_new");
    confirmPasswordInput = findView("et_new2");
    captchaInput = findView("et_yzm");
    confirmButton = findView("tv_confirm");
    confirmButton.setOnClickListener(this);
    captchaButton = findView("btn_yzm");
    captchaButton.setOnClickListener(this);
    toggleOldButton = findView("iv_1");
    toggleOldButton.setOnClickListener(this);
    toggleNewButton = findView("iv_2");
    toggleNewButton.setOnClickListener(this);
    toggleConfirmButton = findView("iv_3");
    toggleConfirmButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v == backButton) {
      // Same call RebateWindow makes from its iv_back button.
      host.pushWindow(null);
    } else if (v == toggleOldButton) {
      // The toggle's selected state means the text is currently shown, so a tap on a selected
      // toggle returns the field to masked input. The state flips afterwards: the first tap on an
      // unselected toggle reveals the text and selects it.
      if (toggleOldButton.isSelected()) {
        oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      } else {
        oldPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      }
      v.setSelected(!v.isSelected());
    } else if (v == toggleNewButton) {
      if (toggleNewButton.isSelected()) {
        newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      } else {
        newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      }
      v.setSelected(!v.isSelected());
    } else if (v == toggleConfirmButton) {
      if (toggleConfirmButton.isSelected()) {
        confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      } else {
        confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      }
      v.setSelected(!v.isSelected());
    } else if (v == confirmButton) {
      String oldPassword = oldPasswordInput.getText().toString();
      String newPassword = newPasswordInput.getText().toString();
      String confirmPassword = confirmPasswordInput.getText().toString();
      String captcha = captchaInput.getText().toString();
      // The match check comes first, so two empty new-password fields pass it and are then stopped
      // by the empty check below.
      if (!newPassword.equals(confirmPassword)) {
        Toast.makeText(context, "新密码前后不一致", Toast.LENGTH_SHORT).show();
        return;
      }
      // confirmPassword needs no separate check, because it equals newPassword at this point.
      if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
        Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
        return;
      }
      if (TextUtils.isEmpty(captcha)) {
        Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
        return;
      }
      // Local checks only ensure the fields are filled and match; whether the old password and
      // captcha are correct is decided by the response.
      ApiClient.getInstance(context).changePassword(oldPassword, newPassword, captcha, new ApiCallback<ABCResult>() {
        @Override
        public void onSuccess(ABCResult result) {
          Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
          // On getA() "1" the session ends with FloatBall.logout and then host.notifyClose, the
          // same pair the logout dialog in HomeWindow runs.
          if ("1".equals(result.getA())) {
            FloatBall.logout();
            host.notifyClose();
          }
        }

        @Override
        public void onFailure(Exception e) {
          Logger.msg(e.getLocalizedMessage());
          Toast.makeText(context, "修改密码失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
      });
    } else if (v == captchaButton) {
      ApiClient.getInstance(context).sendCaptcha(new ApiCallback<ZBCResult>() {
        @Override
        public void onSuccess(ZBCResult result) {
          // The message from getD() is shown whatever getZ() returns.
          Toast.makeText(context, result.getD(), Toast.LENGTH_SHORT).show();
          // The countdown starts only when getZ() is 1. It runs 60000 ms in 1000 ms ticks, so the
          // captcha button counts down through 60 ticks.
          if (result.getZ() == 1) {
            new CodeCountDownTimer(getContext(), getCaptchaButton(), 60000L, 1000L).start();
            Toast.makeText(getContext(), "获取成功请查收短信", Toast.LENGTH_SHORT).show();
          }
        }

        @Override
        public void onFailure(Exception e) {
          // A transport failure shows a fixed message and never starts the countdown, so the
          // button stays available for another try.
          Toast.makeText(context, "发送验证码失败，请稍后再试", Toast.LENGTH_SHORT).show();
          Logger.msg(e.getLocalizedMessage());
        }
      });
    }
  }

  private Button getCaptchaButton() {
    return captchaButton;
  }
}
