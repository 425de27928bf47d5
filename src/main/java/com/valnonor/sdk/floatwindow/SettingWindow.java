/*
 * Settings page inside the floating window host. init wires each row to onClick. A click then
 * pushes the password or auth page onto the host, opens the user agreement or privacy page in
 * FloatWebActivity, or shows a nickname dialog. A submitted nickname goes to the API client. The
 * dialog closes only when the result's status field is "1"; otherwise it stays open and the
 * server's message shows as a toast, so the user can try again.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.dialog.BaseDialog;
import com.valnonor.sdk.dialog.NicknameDialog;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

public class SettingWindow extends BaseFloatWindow implements View.OnClickListener {
	public MainWindow host;
	public ImageView backButton;
	public TextView nicknameText;
	public TextView versionText;
	public TextView passwordText;
	public TextView authText;
	public TextView policyText;
	public TextView privacyText;
	
	public SettingWindow(MainWindow host) {
		super(host.getContext());
		this.host = host;
	}
	
	@Override
	public String getLayoutName() {
		return "valnonor_window_setting";
	}
	
	@Override
	public void init() {
		backButton = findView("iv_back");
		backButton.setOnClickListener(this);
		passwordText = findView("tv_password");
		passwordText.setOnClickListener(this);
		authText = findView("tv_auth");
		authText.setOnClickListener(this);
		nicknameText = findView("tv_nickname");
		nicknameText.setOnClickListener(this);
		policyText = findView("tv_policy");
		policyText.setOnClickListener(this);
		privacyText = findView("tv_privacy");
		privacyText.setOnClickListener(this);
		versionText = findView("tv_version");
		versionText.setText("版本：" + 3);
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in init, and a click on any other
		// view does nothing. The back button passes null to host.pushWindow, the same call each
		// window here makes from its back button.
		if (v == backButton) {
			host.pushWindow(null);
		} else if (v == nicknameText) {
			// The dialog is handed to updateNickname so the async callback can close it after a
			// successful response.
			new NicknameDialog(context).setSubmitListener(new NicknameDialog.NicknameSubmitListener() {
				
				@Override
				public void onSubmit(final BaseDialog dialog, View v, String nickname) {
					updateNickname(dialog, nickname);
				}
			}).show();
		} else if (v == passwordText) {
			host.pushWindow(new PasswordWindow(host));
		} else if (v == authText) {
			host.pushWindow(new AuthWindow(host));
		} else if (v == policyText) {
			// FloatWebActivity reads the page heading from the "title" extra and the page to show
			// from the "url" extra.
			Intent intent = new Intent(context, FloatWebActivity.class);
			intent.putExtra("title", "用户协议");
			intent.putExtra("url", "http://api.sdkportal.example/sdkapicouponv2/Agreement/xieyi");
			context.startActivity(intent);
		} else if (v == privacyText) {
			Intent intent = new Intent(context, FloatWebActivity.class);
			intent.putExtra("title", "隐私政策");
			intent.putExtra("url", "http://api.sdkportal.example/sdkapicouponv2/Agreement/yinsi");
			context.startActivity(intent);
		}
	}
	
	public final void updateNickname(final BaseDialog dialog, String nickname) {
		ApiClient.getInstance(context).updateNickname(nickname, new ApiCallback<ABCResult>() {

			@Override
			public void onSuccess(ABCResult result) {
				// The server's message from getB is shown for every response, whether it succeeded
				// or not.
				Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
				// Calling equals on the literal keeps a null status from throwing; any value other
				// than "1" leaves the dialog open.
				if ("1".equals(result.getA())) {
					dialog.dismiss();
				} 
			}

			@Override
			public void onFailure(Exception e) {
				Logger.msg(e.getLocalizedMessage());
				Toast.makeText(context, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
