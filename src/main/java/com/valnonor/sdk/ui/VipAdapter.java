/*
 * Inflates one row view per VipBean when constructed, filling its level, money and reward text
 * views, and keeps the rows in a list. It extends no Adapter class, so callers take the views from
 * getViews and add them to their own container.
 */
package com.valnonor.sdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.FuLiResult;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the VIP table (level, top-up, reward), one View per level, built once.
 */
public class VipAdapter {

    private final List<View> views = new ArrayList<>();

    public VipAdapter(Context context, List<FuLiResult.VipBean> vipList) {
        for (FuLiResult.VipBean vip : vipList) {
            // Inflating with a null parent drops the layout params of the XML root, which is why
            // the next line sets full width and wrap-content height again.
            View row = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "ui_item_vip"), null);
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) row.findViewById(MResource.getIdByName(context, "id", "tv_vip"))).setText(vip.getVip());
            ((TextView) row.findViewById(MResource.getIdByName(context, "id", "tv_money"))).setText(vip.getMoney());
            ((TextView) row.findViewById(MResource.getIdByName(context, "id", "tv_reward"))).setText(vip.getReward());
            views.add(row);
        }
    }

    /**
     * Returns the same list on every call, not a copy; it is empty when vipList is empty.
     */
    public List<View> getViews() {
        return views;
    }
}
