/*
 * Shows the user's authentication status as a page inside MainWindow. init wires the back button
 * and finds the three text views, then requests the auth info; the request's callback fills the
 * views. The page hides MainWindow's navigation bar, and its back button asks the parent to pop it
 * off the window stack.
 */
package com.valnonor.sdk.floatwindow;

import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.domain.AuthResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

public class AuthWindow extends BaseFloatWindow {

    public MainWindow parent;
    public TextView statusText;
    public TextView nameText;
    public TextView cardText;

    public AuthWindow(MainWindow parent) {
        super(parent.getContext());
        this.parent = parent;
        // The base constructor has already run init, before parent was assigned, which is why init
        // uses parent only inside a click listener; the nav-bar flag set here is read later, when
        // the parent pushes this page.
        setHidesNavBar(true);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_auth";
    }

    @Override
    public void init() {
        findView("iv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.pushWindow(null);
            }
        });
        statusText = findView("tv");
        nameText = findView("tv_name");
        cardText = findView("tv_card");
        loadAuthInfo();
    }

    public final void loadAuthInfo() {
        ApiClient.getInstance(context)
                .requestAuthInfo(new ApiCallback<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult bean) {
                        // Code 1 fills all three views; any other code changes only the status
                        // text and leaves name and card as laid out.
                        if (bean.getCode() == 1) {
                            statusText.setText("已认证");
                            nameText.setText(bean.getInfo().getRealname());
                            cardText.setText(bean.getInfo().getId_card());
                        } else {
                            statusText.setText("未认证");
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On failure the views keep their layout text; only a log line records the
                        // error.
                        Logger.msg(e.getLocalizedMessage());
                    }
                });
    }
}
