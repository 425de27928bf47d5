/*
 * Dialog that collects a nickname with its own layout and prompt. A counter tracks the input
 * length, and a non-empty value goes to the NicknameSubmitListener. Views are looked up by
 * resource name, so the layout must define et, tv_count, iv_clear, tv_cancel and tv_add.
 */
package com.valnonor.sdk.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class NicknameDialog extends BaseDialog{
    public EditText editText;
    public TextView countView;
    public NicknameSubmitListener submitListener;

                  public NicknameDialog(Context context) {
                      super(context);

                      // Sets the content first, because every lookup below searches this layout.
                      setLayout("valnonor_dialog_nickname");

                      editText = findViewByName("et");
                      countView = findViewByName("tv_count");
                      TextWatcher textWatcher = new TextWatcher() {
                          @Override
                          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                          }

                          @Override
                          public void onTextChanged(CharSequence s, int start, int before, int count) {

                          }

                          @Override
                          public void afterTextChanged(Editable s) {
                              // Shows the current length counted in UTF-16 chars. The watcher is
                              // removed and re-added around the update.
                              editText.removeTextChangedListener(this);
                              countView.setText(String.valueOf(s.length()));
                              editText.addTextChangedListener(this);
                          }
                      };

                      editText.addTextChangedListener(textWatcher);


                      setClickListener("iv_clear", new ClickListener() {
                          @Override
                          public void onClick(BaseDialog dialog, View v) {
                              // Setting empty text triggers the watcher, so the counter drops to
                              // 0.
                              editText.setText("");
                          }
                      });

                      setClickListener("tv_cancel", new ClickListener() {
                          @Override
                          public void onClick(BaseDialog dialog, View v) {
                              // Cancel only dismisses, and nothing is reported to the listener.
                              dismiss();
                          }
                      });

                      setClickListener("tv_add", new ClickListener() {
                          @Override
                          public void onClick(BaseDialog dialog, View v) {
                              String nickname = editText.getText().toString();
                              // Whitespace counts as input, so a single space passes this check
                              // and is submitted.
                              if(TextUtils.isEmpty(nickname)) {
                                  Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();
                              }
                              else {
                                  // With no listener set, tapping with a non-empty value does
                                  // nothing. Otherwise the dialog stays open for the listener to
                                  // close, and the keyboard is hidden using the tapped view's
                                  // window token.
                                  if(submitListener != null) {
                                      submitListener.onSubmit(dialog, v, nickname);
                                      InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                      if(imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                  }
                              }
                          }
                      });
                  }


    /**
     * Chainable, and a later call replaces the earlier listener.
     */
    public NicknameDialog setSubmitListener(NicknameDialog.NicknameSubmitListener listener) {
        this.submitListener = listener;
        return this;
    }


    public interface NicknameSubmitListener {
        void onSubmit(BaseDialog dialog, View view, String nickname);
    }

}
