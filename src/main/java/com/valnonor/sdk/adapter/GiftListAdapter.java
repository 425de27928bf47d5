/*
 * Binds GiftBean entries into the valnonor_item_gift row. Status "1" makes the button read 复制 and
 * appear selected, and any other status reads 领取. The tv_limit line depends on mode.
 */
package com.valnonor.sdk.adapter;

import com.valnonor.sdk.domain.GiftBean;

public class GiftListAdapter extends BaseListViewAdapter<GiftBean> {

    public GiftListAdapter() {
        super("valnonor_item_gift");
    }

    /**
     * 0 hides tv_limit; any other value shows it with the draw condition. bindView reads it per
     * row, so a change applies at the next redraw.
     */
    public int mode = 0;

    @Override
    public void bindView(BaseViewHolder holder, GiftBean item) {
        holder.setText("tv_name", item.getName())
                .setSelected("tv_name",item.isNew())
                .setSelected("btn","1".equals(item.getStatus()))
                .setText("btn","1".equals(item.getStatus())?"复制":"领取")
                .setText("tv_desc",item.getExcerpt())
                .setText("tv_tips","领取方式：" + item.getCard_context())
                .setText("tv_time","有效期：" + item.getEnd_time() + "\t剩余：" + item.getRemain_num());

        if (mode == 0) {
            holder.setGone("tv_limit", true);
        } else {
            holder.setGone("tv_limit", false).setText("tv_limit", item.getDraw_condition());
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
