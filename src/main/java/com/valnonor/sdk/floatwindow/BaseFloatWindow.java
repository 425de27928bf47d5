/*
 * Base for the floating-window pages. The constructor inflates the layout named by getLayoutName
 * and then calls init; findView resolves view ids by name. Because this happens inside the base
 * constructor, subclass fields assigned in subclass constructors are still unset during init. Any
 * subclass field initializers run after init and would overwrite what it set.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valnonor.sdk.util.MResource;

public abstract class BaseFloatWindow {

    public Context context;
    public View rootView;
    public boolean hidesNavBar = false;

    public BaseFloatWindow(Context context) {
        this.context = context;
        // attachToRoot is true, so rootView is the new FrameLayout wrapper, not the layout's own
        // root.
        rootView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", getLayoutName()),
                new FrameLayout(context), true);
        init();
    }

    public abstract String getLayoutName();

    public abstract void init();

    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(String name) {
        return (V) getRootView().findViewById(MResource.getIdByName(getRootView().getContext(), "id", name));
    }

    public void setHidesNavBar(boolean hidesNavBar) {
        this.hidesNavBar = hidesNavBar;
    }

    public boolean hidesNavBar() {
        return hidesNavBar;
    }
}
