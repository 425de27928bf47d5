/*
 * Dialog that shows one slide image loaded with Glide. A tap on the image hands the slide's jump
 * code to ActionRouter under the actionId key and leaves the dialog open. Only iv_back dismisses
 * it.
 */
package com.valnonor.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valnonor.sdk.domain.SlideResult;
import com.valnonor.sdk.util.ActionRouter;

public class SlideDialog extends BaseDialog {

    public SlideDialog(final Context context, final SlideResult.Slide slide) {
        super(context);

        setLayout("valnonor_dialog_slide");

        ImageView iv = findViewByName("iv");
        Glide.with(context).load(slide.getSlide_pic()).into(iv);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // The jump code is the only value put in the bundle passed to the router.
                bundle.putInt("actionId", slide.getJumpcode());
                ActionRouter.route(context, bundle);

            }
        });

        findViewByName("iv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
