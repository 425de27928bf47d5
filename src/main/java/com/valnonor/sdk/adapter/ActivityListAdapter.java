/*
 * Shows ActivityResult.ListsBean entries in the valnonor_item_event row, filling title, a
 * new-marker selected state, a flag label tinted with the entry's flag colour, and the post date.
 */
package com.valnonor.sdk.adapter;

import com.valnonor.sdk.domain.ActivityResult;

public class ActivityListAdapter extends BaseListViewAdapter<ActivityResult.ListsBean> {
    public ActivityListAdapter() {
        super("valnonor_item_event");
    }

    @Override
    public void bindView(BaseViewHolder holder, ActivityResult.ListsBean item) {

        holder.setText("tv_title", item.getPost_title())
                .setSelected("iv_point", item.isNew())
                .setText("tv_desc", item.getFlag())
                .setBackgroundTint("tv_desc", item.getFlag_color())
                .setText("tv_time", item.getPost_date());
    }
}
