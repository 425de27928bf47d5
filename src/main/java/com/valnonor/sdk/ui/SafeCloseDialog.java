/*
 * A confirm dialog built from ui_dialog_safe_close: confirm tells the listener and then closes the
 * dialog, and cancel only closes it.
 */
package com.valnonor.sdk.ui;

import android.content.Context;
import android.view.View;

import com.valnonor.sdk.Fragment.UserCenterFragment;
import com.valnonor.sdk.dialog.BaseDialog;

/**
 * Asks whether to hide the floating ball; 确定 tells the listener.
 */
public class SafeCloseDialog extends BaseDialog {

    public SafeCloseDialog(Context context, final UserCenterFragment.OnConfirmListener listener) {
        super(context);
        setLayout("ui_dialog_safe_close");
        setClickListener("btn_confirm", new ClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
                // The listener is called before the dialog closes and must not be null.
                listener.onConfirm();
                dismiss();
            }
        });
        setClickListener("btn_cancel", new ClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
                dismiss();
            }
        });
    }
}
