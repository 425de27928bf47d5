/*
 * Fills BaseDialog's ui_dialog_gift layout by view name from one gift bean. A gift whose status is
 * "1" also shows its code row and a copy button. The close button dismisses the dialog.
 */
package com.valnonor.sdk.view;

import android.content.Context;
import android.view.View;

import com.valnonor.sdk.dialog.BaseDialog;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.util.ActionRouter;

/**
 * A gift's details: name, content, how to use it, end time, and its code once claimed.
 */
public class GiftDialog extends BaseDialog {

    public GiftDialog(final Context context, final GiftResult.JarrayBean gift) {
        super(context);
        setLayout("ui_dialog_gift");
        setText("tv_name", gift.getName());
        setText("tv_excerpt", gift.getExcerpt());
        setText("tv_card_context", gift.getCard_context());
        setText("tv_end_time", "有效期至:" + gift.getEnd_time());
        // With the constant first, a null status just fails the check. Any status other than "1"
        // leaves ll_code as the layout sets it and gives btn_copy no listener.
        if ("1".equals(gift.getStatus())) {
            findViewByName("ll_code").setVisibility(View.VISIBLE);
            setText("tv_code", gift.getCode());
            setClickListener("btn_copy", new ClickListener() {
                @Override
                public void onClick(BaseDialog dialog, View v) {
                    // Puts the code on the clipboard and shows the 复制成功 toast.
                    ActionRouter.copyText(context, gift.getCode());
                }
            });
        }
        setClickListener("btn_close", new ClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
                dismiss();
            }
        });
    }
}
