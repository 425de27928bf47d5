/*
 * Shows PayListResult.DataData.ListsData payment options with a name, icon and selector mark. The
 * choice is stored in each item's selected flag, which selectItem makes exclusive and
 * getSelectedItem reads back.
 */
package com.valnonor.sdk.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.valnonor.sdk.domain.PayListResult;
import com.valnonor.sdk.util.ActionRouter;

public class PayListAdapter extends BaseListViewAdapter<PayListResult.DataData.ListsData> {
    public PayListAdapter() {
        super("valnonor_item_pay");
    }

    @Override
    public void bindView(BaseViewHolder holder, PayListResult.DataData.ListsData item) {
        // Example: name "A" with yue "5" gives "A（余额：5）"; an empty or null yue leaves just "A".
        String name = !TextUtils.isEmpty(item.getYue())?item.getName() + "（余额：" + item.getYue() + "）":item.getName();
        holder.setSelected("iv_selector", item.isSelected()).setText("tv", name);

        ImageView iv = (ImageView) holder.findView("iv");

        ActionRouter.loadImage(item.getIcon(),iv,0);

    }

    public void selectItem(int position) {
        for (PayListResult.DataData.ListsData data:getItems()) {
            data.setSelected(false);
        }

        // The position must be in range, because getItem throws for any other index after every
        // flag has already been cleared.
        getItem(position).setSelected(true);

        notifyDataSetChanged();
    }

    public PayListResult.DataData.ListsData getSelectedItem() {

        // Returns the first item with its flag set, or null when none is selected.
        for (int i = 0; i < getItems().size(); i ++) {
            if (items.get(i).isSelected()) {
                return items.get(i);
            }
        }

        return null;
    }
}
