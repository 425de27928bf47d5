/*
 * A dialog with name and id-card fields whose buttons only report to the listener. Cancel calls
 * onCancel, and confirm passes both trimmed texts to onConfirm. Neither button closes the dialog
 * or checks the input, so both are left to the listener.
 */
package com.valnonor.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valnonor.sdk.util.MResource;

/**
 * Asks for the real name and id card number; the listener gets them (trimmed) or the cancel.
 */
public class RealNameDialog extends AlertDialog {

    /**
     * Must be set through setRealNameListener before either button is tapped.
     */
    public RealNameListener listener;

    public interface RealNameListener {
        void onCancel();

        void onConfirm(String realName, String idCard);
    }

    public RealNameDialog(Context context) {
        super(context);
    }

    public void setRealNameListener(RealNameListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are created here, when the dialog is first created, so the inputs are looked
        // up after setContentView.
        setContentView(MResource.getIdByName(getContext(), "layout", "ui_dialog_real_name"));
        final EditText nameInput = findViewById(MResource.getIdByName(getContext(), "id", "et_name"));
        final EditText idCardInput = findViewById(MResource.getIdByName(getContext(), "id", "et_id_card"));
        findViewById(MResource.getIdByName(getContext(), "id", "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        findViewById(MResource.getIdByName(getContext(), "id", "btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields are passed on as empty strings.
                listener.onConfirm(nameInput.getText().toString().trim(), idCardInput.getText().toString().trim());
            }
        });
    }
}
