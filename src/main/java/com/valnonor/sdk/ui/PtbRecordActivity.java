/*
 * A RecordListActivity for the "ptb" type whose page also shows the player's avatar and platform
 * coin balance above the paged list.
 */
package com.valnonor.sdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.MResource;

/**
 * 平台币记录, under the player's avatar (extra "heatimage") and platform coin balance.
 */
public class PtbRecordActivity extends RecordListActivity {

    @Override
    public String getType() {
        return "ptb";
    }

    @Override
    public String getTitleText() {
        return "平台币记录";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the content view, so the ll_ptb section and its views can only be
        // found after it runs.
        super.onCreate(savedInstanceState);
        findViewById(MResource.getIdByName(this, "id", "ll_ptb")).setVisibility(View.VISIBLE);
        ((TextView) findViewById(MResource.getIdByName(this, "id", "tv_balance"))).setText("平台币余额：" + ValnonorSDKAppService.ptbMoney);
        RequestOptions options = new RequestOptions()
                .error(MResource.getIdByName(this, "drawable", "mily_user_logo"))
                .circleCrop();
        // The avatar URL comes from the "heatimage" extra and is cropped to a circle; if loading
        // fails, the default logo drawable is shown.
        Glide.with(this).load(getIntent().getStringExtra("heatimage")).apply(options)
                .into((ImageView) findViewById(MResource.getIdByName(this, "id", "iv_avatar")));
    }
}
