/*
 * Hosts the SDK menu: a container showing the top of a page stack, plus a four-tab navigation bar.
 * pushWindow displays whichever page is on top and hides the bar for pages that ask for it. Tabs
 * push cached pages; sub-pages push themselves and pass null to go back. A tap on the root outside
 * the content calls the close callback from FloatManager.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnonor.sdk.util.Logger;

import java.util.Stack;

public class MainWindow extends BaseFloatWindow implements View.OnClickListener {

    public CloseCallback callback;
    public Stack<BaseFloatWindow> windowStack;
    public FrameLayout windowContainer;
    public ImageView firstTab;
    public ImageView secondTab;
    public ImageView thirdTab;
    public ImageView fourthTab;
    public LinearLayout navBar;
    public ServiceWindow serviceWindow;
    public EventWindow eventWindow;
    public WelfareWindow welfareWindow;
    public HomeWindow homeWindow;

    public MainWindow(Context context, int code, CloseCallback callback) {
        super(context);
        this.callback = callback;
        // This must come after super(...), because init creates the stack and finds the container
        // during the base constructor; callback is likewise assigned after init attached the
        // listener that reads it.
        showWindow(code);
    }

    public void showWindow(int code) {
        // Code 0 pushes a HomeWindow and 1 a CouponWindow; any other code pushes nothing and
        // leaves the container empty.
        if (code == 0) {
            homeWindow = new HomeWindow(this);
            pushWindow(homeWindow);
        } else if (code == 1) {
            pushWindow(new CouponWindow(this, true));
        }
    }

    // A null window pops the current one and goes back
    public void pushWindow(BaseFloatWindow window) {
        Logger.msg("addWindowToStack");
        // Emptying the container first keeps only the top page's root view attached.
        windowContainer.removeAllViews();
        if (window != null) {
            windowStack.push(window);
        } else {
            windowStack.pop();
        }
        windowContainer.addView(windowStack.peek().getRootView());
        // Pushing AuthWindow, which sets the flag, hides the bar; popping back to a tab page shows
        // it again.
        navBar.setVisibility(windowStack.peek().hidesNavBar() ? View.GONE : View.VISIBLE);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window";
    }

    @Override
    public void init() {
        windowStack = new Stack<>();
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        firstTab = findView("iv_1");
        firstTab.setOnClickListener(this);
        secondTab = findView("iv_2");
        secondTab.setOnClickListener(this);
        thirdTab = findView("iv_3");
        thirdTab.setOnClickListener(this);
        fourthTab = findView("iv_4");
        fourthTab.setOnClickListener(this);
        fourthTab.setSelected(true);
        navBar = findView("ll_nav");
        windowContainer = findView("ll_window");
        // The empty listener makes the container clickable, so taps on the content stop there
        // instead of closing the window through the root listener.
        windowContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        firstTab.setSelected(false);
        secondTab.setSelected(false);
        thirdTab.setSelected(false);
        fourthTab.setSelected(false);
        // All tabs were just cleared, so the toggle always leaves the tapped tab selected.
        v.setSelected(!v.isSelected());
        if (v == firstTab) {
            // Each tab's page is built once and reused, so repeated taps push the same page again
            // and the stack can hold it several times.
            if (serviceWindow == null) {
                serviceWindow = new ServiceWindow(this);
            }
            pushWindow(serviceWindow);
        } else if (v == secondTab) {
            if (eventWindow == null) {
                eventWindow = new EventWindow(this);
            }
            pushWindow(eventWindow);
        } else if (v == thirdTab) {
            if (welfareWindow == null) {
                welfareWindow = new WelfareWindow(this);
            }
            pushWindow(welfareWindow);
        } else if (v == fourthTab) {
            if (homeWindow == null) {
                homeWindow = new HomeWindow(this);
            }
            pushWindow(homeWindow);
        }
    }

    public void notifyClose() {
        callback.onClose();
    }

    public interface CloseCallback {
        void onClose();
    }
}
