/*
 * Base for the SDK dialogs: it applies the customDialog style, a transparent untitled window and
 * light dimming. It then offers chainable helpers that look up layouts and views by resource name
 * through MResource. Subclasses call setLayout first and only then use findViewByName or
 * setClickListener on views of that layout.
 */
package com.valnonor.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions"})
public class BaseDialog extends Dialog {

    public boolean canceledOnTouchOutside = true;


    public BaseDialog(Context context) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));

        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        //如果去掉此行代码 ,Dialog四周会有默认背景，实际情况根据自己的设计不需要可去掉
        this.getWindow().setBackgroundDrawable(drawable);
        setDimAmount(0.2f);
        // The field initializer has already run at this point, so this passes true. Changing the
        // field later does not reach the window.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }


    @SuppressWarnings("unchecked")
    public <V extends View> V findViewByName(String idName) {
        // The unchecked cast lets callers assign the result to any View subtype. A mismatched type
        // fails with ClassCastException at the assignment, and a name absent from the current
        // layout gives null.
        return (V) findViewById(MResource.getIdByName(getContext(), "id", idName));
    }


    public BaseDialog setDimAmount(float amount) {
        getWindow().getAttributes().dimAmount = amount;
        return this;
    }

    public BaseDialog setGravity(int gravity) {
        getWindow().setGravity(gravity);
        return this;
    }

    public interface DismissListener {
        void onDismiss();
    }

    // listener must be non-null because it is invoked directly. This replaces any
    // OnDismissListener set earlier.
    public BaseDialog setDismissListener(final DismissListener listener) {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });

        return this;
    }


    public interface ClickListener {
        void onClick(BaseDialog dialog, View v);
    }

    public BaseDialog setClickListener(String idName, ClickListener listener) {
        // The named view must already exist in the layout set by setLayout, otherwise the lookup
        // returns null.
        findViewByName(idName).setOnClickListener(new ClickHandler(this, listener));
        return this;
    }


    public BaseDialog setText(String idName, CharSequence text) {
        ((TextView)findViewByName(idName)).setText(text);
        return this;
    }

    public BaseDialog setLayout(String layout) {
        int layoutId = MResource.getIdByName(getContext(), "layout", layout);
        getWindow().setContentView(layoutId);

        return this;
    }


    // Adapts a View click to ClickListener and passes along the owning dialog, so listeners can
    // dismiss or update it.
    public class ClickHandler implements View.OnClickListener {

        public final BaseDialog dialog;
        public final ClickListener listener;

        public ClickHandler(BaseDialog dialog, ClickListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(dialog, v);
        }
    }
}
