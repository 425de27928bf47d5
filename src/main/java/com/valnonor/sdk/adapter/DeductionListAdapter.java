/*
 * Lists DeductionInfo entries in the valnonor_deduction_layout row using a hand-written holder. On
 * first inflation each TextView and the left layout are looked up once through MResource and
 * cached in a DeductionViewHolder stored as the row's tag. Each getView then fills the game name,
 * amount, condition, time, tips and use label from the entry at that position. The constructor's
 * list is used directly, so the caller and the adapter share it.
 */
package com.valnonor.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class DeductionListAdapter extends BaseAdapter {
    public final Context context;
    public List<DeductionInfo> deductions = new ArrayList<>();

    /**
     * The list must be non-null because getCount reads its size.
     */
    public DeductionListAdapter(Context context, List<DeductionInfo> deductions) {
        this.deductions = deductions;
        this.context = context;
    }

    public List<DeductionInfo> getDeductions() {
        return deductions;
    }

    public class DeductionViewHolder {

        public TextView gameNameText;

        public TextView moneyText;

        public TextView conditionText;

        public TextView timeText;


        public TextView useText;
        public LinearLayout leftLayout;

        public TextView tipsText;

    }

    @Override
    public int getCount() {
        return deductions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the entry; the entry itself comes from
        // getDeductions().get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeductionViewHolder viewHolder;
        if (convertView == null) {
            // With a null root, the layout_ attributes on the row's root element are not applied.
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "valnonor_deduction_layout"), null);
            viewHolder = new DeductionViewHolder();
            viewHolder.tipsText = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_tips"));
            viewHolder.gameNameText = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_gamename"));
            viewHolder.moneyText = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_money"));
            viewHolder.conditionText = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_conditions"));
            viewHolder.timeText = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_time"));
            viewHolder.useText = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_use"));
            viewHolder.leftLayout = convertView.findViewById(MResource.getIdByName(context, "id", "valnonor_deduction_left"));
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows reuse the cached views, so every field below is set again on each call
            // to clear values left from a previous position.
            viewHolder = (DeductionViewHolder) convertView.getTag();
        }
        viewHolder.gameNameText.setText("适用游戏：" + deductions.get(position).getGamename());
        viewHolder.moneyText.setText(deductions.get(position).getCoupon_money());
        viewHolder.conditionText.setText("使用条件：" + deductions.get(position).getCondition());
        viewHolder.timeText.setText(deductions.get(position).getAv_time());

        // TextUtils.isEmpty treats both null and "" as empty, so the tips line is hidden in either
        // case.
        viewHolder.tipsText.setVisibility(TextUtils.isEmpty(deductions.get(position).getTips())?View.GONE:View.VISIBLE);
        viewHolder.tipsText.setText(deductions.get(position).getTips());

        // Putting the constant first means a null av does not throw; anything other than "1"
        // leaves the left layout unselected.
        if ("1".equals(deductions.get(position).getAv())) {
            viewHolder.leftLayout.setSelected(true);
        } else {
            viewHolder.leftLayout.setSelected(false);
        }
        viewHolder.useText.setText(deductions.get(position).getMoney_title());

        return convertView;
    }
}
