/*
 * Builds the floating window's home page. It shows the nickname, account name and avatar, and
 * routes taps on its tabs and menu buttons to other windows, a logout dialog or ActionRouter
 * actions. init binds every view and then starts loadUserInfo, whose success stores the response's
 * getC() in currentUser. onClick ignores all taps until currentUser is set, so nothing on this
 * page responds before the first successful load. Account and role text is read from the static
 * fields userInfo and e of ValnonorSDKAppService at tap or load time.
 */
package com.valnonor.sdk.floatwindow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.dialog.BaseDialog;
import com.valnonor.sdk.domain.UserCencerResult;
import com.valnonor.sdk.util.ActionRouter;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

public class HomeWindow extends BaseFloatWindow implements View.OnClickListener {
  public final MainWindow host;
  public TextView copyButton;
  public TextView nicknameView;
  public TextView usernameView;
  public ImageView avatarView;
  /**
   * Null until loadUserInfo succeeds; onClick treats it as the gate for every action.
   */
  public UserCencerResult.CBean currentUser;
  public TextView trumpetButton;
  public TextView settingButton;
  public TextView logoutButton;
  public TextView serviceButton;
  public LinearLayout menuOneButton;
  public LinearLayout menuTwoButton;
  public LinearLayout menuThreeButton;

  public HomeWindow(MainWindow host) {
    super(host.getContext());
    this.host = host;
  }

  @Override
  public String getLayoutName() {
    return "valnonor_window_main";
  }

  @Override
  public void init() {
    copyButton = findView("tv_copy");
    copyButton.setOnClickListener(this);
    nicknameView = findView("tv_nickname");
    usernameView = findView("tv_username");
    avatarView = findView("iv_user");
    // Clips the image to the view's outline, so the avatar is drawn only inside that shape.
    avatarView.setClipToOutline(true);
    trumpetButton = findView("tv_1");
    trumpetButton.setOnClickListener(this);
    settingButton = findView("tv_2");
    settingButton.setOnClickListener(this);
    logoutButton = findView("tv_3");
    logoutButton.setOnClickListener(this);
    serviceButton = findView("tv_4");
    serviceButton.setOnClickListener(this);

    menuOneButton = findView("btn_1");
    menuOneButton.setOnClickListener(this);
    menuTwoButton = findView("btn_2");
    menuTwoButton.setOnClickListener(this);
    menuThreeButton = findView("btn_3");
    menuThreeButton.setOnClickListener(this);

    loadUserInfo();
  }

  public final void loadUserInfo() {
    ApiClient.getInstance(getContext()).getUserInfo(new ApiCallback<UserCencerResult>() {
      @Override
      public void onSuccess(UserCencerResult result) {
        currentUser = result.getC();
        // An empty or null nickname falls back to the placeholder "昵称".
        getNicknameView().setText(TextUtils.isEmpty(currentUser.getUinfo().getNicename()) ? "昵称" : currentUser.getUinfo().getNicename());
        getUsernameView().setText("账号：" + ValnonorSDKAppService.userInfo.username);
        // Only avatar values beginning with "http" go through Glide; an empty or other value shows
        // the bundled drawable mily_user_logo, looked up by name at run time.
        if (!TextUtils.isEmpty(currentUser.getUinfo().getAvatar()) && currentUser.getUinfo().getAvatar().startsWith("http")) {
          Glide.with(getAvatarView()).load(currentUser.getUinfo().getAvatar()).into(getAvatarView());
        } else {
          getAvatarView().setImageResource(MResource.getIdByName(getRootView().getContext(), "drawable", "mily_user_logo"));
        }
        // open_app equal to 1 shows serviceButton; any other value sets it to GONE, so it takes no space
        // in the layout.
        getOpenAppView().setVisibility(result.getC().getOpen_app() == 1 ? View.VISIBLE : View.GONE);
        // A getD() value above zero shows menuOneButton; zero or a negative value hides it.
        getBadgeView().setVisibility(result.getD() > 0 ? View.VISIBLE : View.GONE);
      }

      @Override
      public void onFailure(Exception e) {
        Logger.msg(e.getLocalizedMessage());
      }
    });
  }

  private ImageView getAvatarView() {
    return avatarView;
  }

  private TextView getUsernameView() {
    return usernameView;
  }

  private TextView getNicknameView() {
    return nicknameView;
  }

  /**
   * Returns menuOneButton, whose visibility loadUserInfo sets from getD().
   */
  private LinearLayout getBadgeView() {
    return menuOneButton;
  }

  /**
   * Returns serviceButton, whose visibility loadUserInfo sets from open_app.
   */
  private TextView getOpenAppView() {
    return serviceButton;
  }

  @Override
  public void onClick(View v) {
    // Taps made before user info loads, or after every load has failed, fall through and do
    // nothing.
    if (currentUser != null) {
      if (v == copyButton) {
        String roleString = "游戏名：" + currentUser.getGamename() + "\n" +
            "游戏账号（小号账号）：" + ValnonorSDKAppService.userInfo.trumpetusername;
        // Server, role name and role id lines are added only when ValnonorSDKAppService.roleInfo is
        // non-null; otherwise the copied text has just the game and account lines.
        if (ValnonorSDKAppService.roleInfo != null) {
          roleString += "\n" +
              "区服：" + ValnonorSDKAppService.roleInfo.getServerName() + "\n" +
              "角色名：" + ValnonorSDKAppService.roleInfo.getRoleName() + "\n" +
              "角色ID：" + ValnonorSDKAppService.roleInfo.getRoleId();
        }
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("simple text", roleString));
        Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
      } else if (v == trumpetButton) {
        host.pushWindow(new TrumpetWindow(host));
      } else if (v == settingButton) {
        host.pushWindow(new SettingWindow(host));
      } else if (v == logoutButton) {
        new BaseDialog(getContext()).setLayout("valnonor_dialog_logout")
            .setClickListener("tv_confirm", new BaseDialog.ClickListener() {
              @Override
              public void onClick(BaseDialog dialog, View view) {
                dialog.dismiss();
                // The flag is set before FloatBall.logout runs, so anything in logout that reads
                // it already sees true.
                ValnonorSDKAppService.justLoggedOut = true;
                FloatBall.logout();
                host.notifyClose();
              }
            })
            .setClickListener("tv_cancel", new BaseDialog.ClickListener() {
              @Override
              public void onClick(BaseDialog dialog, View view) {
                dialog.dismiss();
              }
            }).show();
      } else if (v == serviceButton) {
        ActionRouter.openService(getContext());
      } else if (v == menuOneButton) {
        Bundle bundle = new Bundle();
        // The action id and the current username travel to ActionRouter.route in one Bundle; the
        // router chooses what to open from actionId.
        bundle.putInt("actionId", 14);
        bundle.putString("username", ValnonorSDKAppService.userInfo.username);
        ActionRouter.route(getContext(), bundle);
      } else if (v == menuTwoButton) {
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", 9);
        bundle.putString("username", ValnonorSDKAppService.userInfo.username);
        ActionRouter.route(getContext(), bundle);
      }
    }
  }
}
