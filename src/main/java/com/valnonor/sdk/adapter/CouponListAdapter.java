/*
 * Binds CouponResult.CBean.DataBean entries into the valnonor_item_coupon row. The description and
 * VIP note are hidden when empty, and the claim button's text and selected state follow the coupon
 * status. Clicks on "btn" go to the child click listener.
 */
package com.valnonor.sdk.adapter;

import android.text.TextUtils;

import com.valnonor.sdk.domain.CouponResult;

public class CouponListAdapter extends BaseListViewAdapter<CouponResult.CBean.DataBean> {
    public CouponListAdapter() {
        super("valnonor_item_coupon");
        setChildIds("btn");
    }

    @Override
    public void bindView(BaseViewHolder holder, CouponResult.CBean.DataBean item) {

        // Clips the bg view's content to its outline shape.
        holder.findView("bg").setClipToOutline(true);

        holder.setText("tv_money", item.getCoupon_money())
                .setText("tv_limit", item.getCondition())
                .setText("tv_name", item.getName())
                .setText("tv_desc", item.getCoupon_words())
                .setGone("tv_desc", TextUtils.isEmpty(item.getCoupon_words()))
                .setText("tv_time", "有效期：" + item.getTime())
                .setText("tv_number", "适用于:" + item.getGamename())
                .setText("btn", (item.getStatus() == 1) ? "领取" : "已领取")
                .setText("tv_condition",item.getIs_vip())
                .setGone("tv_condition",TextUtils.isEmpty(item.getIs_vip()))
                .setSelected("iv", item.isNew())
                .setSelected("btn", !(item.getStatus() == 1));
    }
}
