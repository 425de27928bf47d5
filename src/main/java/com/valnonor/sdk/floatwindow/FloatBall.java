/*
 * Shows a draggable floating icon as a window added through WindowManager, and opens a MainWindow
 * through FloatManager when the icon is tapped. Construction adds the layout, wires the icon and
 * schedules a snap to the nearest edge two seconds later. Dragging moves the window under the
 * finger and re-picks the edge; releasing reschedules the snap. The layout, icon, params and
 * window manager are static, so show, hide, logout and destroy work on them without an instance.
 */
package com.valnonor.sdk.floatwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.util.ActionRouter;
import com.valnonor.sdk.util.DisplayUtil;
import com.valnonor.sdk.util.MResource;

public class FloatBall {

    public static FloatBall instance;
    public Context context;
    public Handler handler;
    public Runnable moveRunnable;
    public LayoutInflater inflater;
    public static WindowManager.LayoutParams layoutParams;
    public static WindowManager windowManager;
    public boolean enabled = true;
    /**
     * Holds "LEFT", "RIGHT" or "other"; with "other" the snap leaves x alone and only clamps y.
     */
    public String edgeSide = "LEFT";
    public static RelativeLayout floatLayout;
    public static ImageView iconView;
    public final int initialOffset = 0;
    public boolean dragging = false;
    public int statusBarHeight = 0;
    public static OnLogoutListener logoutListener;

    /**
     * If construction throws, the error is logged, instance stays null and null is returned, so
     * callers must handle null and the next call tries again.
     */
    public static synchronized FloatBall getInstance(Context context) {
        if (instance == null) {
            try {
                instance = new FloatBall(context);
            } catch (Exception e) {
                Log.e("FloatBall", "the float ball could not be shown", e);
            }
        }
        return instance;
    }

    public FloatBall(Context context) {
        initialize(context);
    }

    public void initialize(Context context) {
        this.context = context;
        // The dimension id is looked up first and then turned into pixels; getDimensionPixelSize
        // throws if the id is not found, and getInstance catches that.
        statusBarHeight = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeight);
        createFloatView();
    }

    public final void createFloatView() {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        layoutParams = wmParams;
        windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);

        Log.e("FloatActivity", "mWindowManager--->" + windowManager);
        //设置好悬浮窗的参数
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // 悬浮窗默认显示以左上角为起始坐标
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = 0;

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        floatLayout = (RelativeLayout) inflater.inflate(MResource.getIdByName(context, "layout", "valnonor_float_layout"), null);

        windowManager.addView(floatLayout, layoutParams);
        setupIconView();
        // Snaps the ball to the nearest screen edge, partly hidden
        moveRunnable = new Runnable() {
            public void run() {
                if (edgeSide.equals("LEFT")) {
                    // Example: with a 120 px icon on a 1080 px screen, LEFT gives x = -80 and
                    // RIGHT gives x = 1080 - 40 = 1040, so one third of the icon stays visible
                    // either way.
                    getLayoutParams().x = -getIconView().getWidth() * 2 / 3;
                } else if (edgeSide.equals("RIGHT")) {
                    getLayoutParams().x = DisplayUtil.getScreenWidth(context) - getIconView().getWidth() / 3;
                }
                // In the lower half, y is capped at screen height minus twice the icon height,
                // e.g. 1920 - 240 = 1680 for y = 1900; in the upper half, a negative y is raised
                // to 0.
                if (getLayoutParams().y > DisplayUtil.getScreenHeight(context) / 2) {
                    getLayoutParams().y = Math.min(DisplayUtil.getScreenHeight(context) - getIconView().getHeight() * 2, getLayoutParams().y);
                } else {
                    getLayoutParams().y = Math.max(0, getLayoutParams().y);
                }
                getWindowManager().updateViewLayout(getFloatLayout(), getLayoutParams());
            }
        };
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(moveRunnable, 2000);
    }

    public final void setupIconView() {
        iconView = floatLayout.findViewById(MResource.getIdByName(context, "id", "iv_float"));
        ActionRouter.loadImage("http://api.sdkhost.example/appview/kefu/sdk_floaticon?ag=" + ValnonorSDKAppService.agent + "&time=" + System.currentTimeMillis(), FloatBall.getIconView(), 1);
        // Measuring with UNSPECIFIED specs fills the measured width and height before layout,
        // which the touch handler needs to center the icon.
        floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        iconView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public boolean onTouch(View v, MotionEvent event) {
                getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;
                getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
                getLayoutParams().alpha = 10.0f;
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                // Centers the icon on the finger and lifts it 25 px more: a touch at (500, 900)
                // with a 120 px icon puts the window at (440, 815).
                getLayoutParams().x = rawX - FloatBall.getIconView().getMeasuredWidth() / 2;
                getLayoutParams().y = rawY - (FloatBall.getIconView().getMeasuredHeight()) / 2 - 25;
                getWindowManager().
                        updateViewLayout(FloatBall.getFloatLayout(), getLayoutParams());

                // On a 1080 px screen, rawX 700 leaves 380 px to the right, under 540, so RIGHT is
                // chosen; rawX 300 gives LEFT, since that test runs last. rawX of exactly 540
                // passes neither test and leaves "other".
                double distanceToRight = DisplayUtil.getScreenWidth(context) - event.getRawX();
                edgeSide = "other";
                if (distanceToRight < DisplayUtil.getScreenWidth(context) / 2) {
                    edgeSide = "RIGHT";
                }
                if (rawX < DisplayUtil.getScreenWidth(context) / 2) {
                    edgeSide = "LEFT";
                }

                // Only the release cancels the pending snap and schedules a new one two seconds
                // out.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (handler != null) {
                        handler.removeCallbacks(moveRunnable);
                    }
                    handler.postDelayed(moveRunnable, 2000);
                }
                // Returning false leaves the event unconsumed, so the click and long-click
                // listeners still receive it.
                return false;
            }
        });
        iconView.setOnClickListener(clickListener);
        iconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press keeps the click from also firing when the finger lifts
                // after a long hold.
                return true;
            }
        });
    }

    /**
     * This field initializer runs before the constructor body, so the listener exists when
     * setupIconView attaches it; each tap builds a fresh FloatManager and opens the menu at code
     * 0.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == FloatBall.getIconView().getId()) {
                FloatManager manager = new FloatManager(context);
                manager.open();
            }
        }
    };

    public static WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public static RelativeLayout getFloatLayout() {
        return floatLayout;
    }

    public static ImageView getIconView() {
        return iconView;
    }

    /**
     * show and hide do nothing once destroy has cleared floatLayout.
     */
    public static void show() {
        if (floatLayout != null) {
            floatLayout.setVisibility(View.VISIBLE);
        }
    }

    public static void hide() {
        if (floatLayout != null) {
            floatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The listener gets the current username once, and both references to it are cleared so a
     * later logout won't call it again; the login flag and the floating view are reset even when
     * no listener is set.
     */
    public static void logout() {
        if (logoutListener != null) {
            LogoutcallBack back = new LogoutcallBack();
            back.username = ValnonorSDKAppService.userInfo.username;
            logoutListener.logoutSuccess(back);
            logoutListener = null;
            ValnonorSDKAppService.logoutListener = null;
        }
        ValnonorSDKAppService.isLogin = false;
        destroy();
    }

    public static WindowManager getWindowManager() {
        return windowManager;
    }

    /**
     * Acts only while floatLayout is set, so a second call does nothing. Otherwise it removes the
     * view, cancels the pending snap and clears floatLayout and instance; the other static fields
     * keep their old values.
     */
    public static void destroy() {
        if (floatLayout != null) {
            windowManager.removeView(floatLayout);
            if (instance != null) {
                instance.handler.removeCallbacks(instance.moveRunnable);
            }
            floatLayout = null;
            instance = null;
        }
    }
}
