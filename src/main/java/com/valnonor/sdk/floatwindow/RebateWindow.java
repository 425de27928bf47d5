/*
 * Shows rebate text fetched from ApiClient.getRebate in a single TextView, with a back button that
 * calls host.pushWindow(null).
 */
package com.valnonor.sdk.floatwindow;

import android.text.TextUtils;
import android.widget.TextView;

import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

public class RebateWindow extends BaseFloatWindow {
  public final MainWindow host;

  public RebateWindow(MainWindow host) {
    super(host.getContext());
    this.host = host;
  }

  @Override
  public String getLayoutName() {
    return "valnonor_window_rebate";
  }

  @Override
  public void init() {
    findView("iv_back").setOnClickListener(v -> host.pushWindow(null));
    loadRebate();
  }

  public final void loadRebate() {
    ApiClient.getInstance(context).getRebate(new ApiCallback<String>() {
      @Override
      public void onSuccess(String result) {
        TextView tv = findView("tv");
        // A null or empty response shows the fixed "暂无返利" text instead.
        if (TextUtils.isEmpty(result)) {
          tv.setText("暂无返利");
        } else {
          // Turns literal backslash-r and backslash-n pairs in the text into real control
          // characters, so a text holding a\nb as characters shows on two lines.
          tv.setText(result.replace("\\r", "\r").replace("\\n", "\n"));
        }
      }

      @Override
      public void onFailure(Exception e) {
        Logger.msg(e.getLocalizedMessage());
      }
    });
  }
}
