/*
 * Lists FloatTrumpetResult.CBean entries by nickname and shows tv_tag only on the entry whose
 * username equals ValnonorSDKAppService.userInfo.trumpetusername.
 */
package com.valnonor.sdk.adapter;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.FloatTrumpetResult;

public class TrumpetListAdapter extends BaseListViewAdapter<FloatTrumpetResult.CBean> {
    public TrumpetListAdapter() {
        super("valnonor_item_trumpet");
    }

    @Override
    public void bindView(BaseViewHolder holder, FloatTrumpetResult.CBean item) {
        holder.setText("tv_name", item.getNickname())
                .setGone("tv_tag",!item.getUsername().equals(ValnonorSDKAppService.userInfo.trumpetusername));
    }
}
