/*
 * Opens MainWindow as a window over the app and removes it again. showWindow builds the window
 * parameters and adds MainWindow's root view. MainWindow's close callback calls close, which
 * removes that view and drops both references.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatManager {

    public Context context;
    public WindowManager windowManager;
    public MainWindow window;

    public FloatManager(Context context) {
        this.context = context;
        initWindowManager();
    }

    public void open() {
        showWindow(0);
    }

    public void close() {
        windowManager.removeView(window.getRootView());
        // After close the manager has no window manager, so a closed manager can't show another
        // window.
        windowManager = null;
        window = null;
    }

    public void showWindow(int code) {
        // The type-only constructor leaves width and height at MATCH_PARENT, so MainWindow's root
        // fills the screen and taps outside its content reach the root's close listener.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
        );
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.TOP | Gravity.END;
        window = new MainWindow(context, code, new MainWindow.CloseCallback() {
            @Override
            public void onClose() {
                close();
            }
        });
        windowManager.addView(window.getRootView(), params);
    }

    public final void initWindowManager() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
