/*
 * Used by RecordListActivity for every record type; each row inflates ui_item_record and fills its
 * three text views from the item.
 */
package com.valnonor.sdk.ui;

import com.valnonor.sdk.adapter.BaseListViewAdapter;
import com.valnonor.sdk.domain.RecordResult;

/**
 * A row of a record list: title, content and time.
 */
public class RecordListAdapter extends BaseListViewAdapter<RecordResult.ListsBean> {

    public RecordListAdapter() {
        super("ui_item_record");
    }

    @Override
    public void bindView(BaseViewHolder holder, RecordResult.ListsBean item) {
        // setText returns the holder, which is what lets the three calls chain.
        holder.setText("tv_title", item.getTitle())
                .setText("tv_content", item.getContent())
                .setText("tv_time", item.getTime());
    }
}
