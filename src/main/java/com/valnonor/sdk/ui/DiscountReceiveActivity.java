/*
 * Lists the coupons from getCoupons on the shared list page built by RecordListActivity.showList.
 * A tap on a row's child view claims that row's coupon by its id. When the claim reply's getA() is
 * "1", the whole list is fetched again so the rows reflect the claim. Each load goes through
 * setItems instead of adding items.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.valnonor.sdk.adapter.CouponListAdapter;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.CouponResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

/**
 * 领取优惠券: the coupons the player can claim; a row's button claims it, and the list reloads.
 */
public class DiscountReceiveActivity extends Activity {

    public CouponListAdapter couponAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView lv = RecordListActivity.showList(this, "领取优惠券");
        couponAdapter = new CouponListAdapter();
        lv.setAdapter(couponAdapter);
        // The click position indexes the adapter's current items, read at the moment of the claim.
        couponAdapter.setChildClickListener((adapter, v, position) -> claimCoupon(position));
        couponAdapter.setEmptyLayout(lv, "valnonor_layout_empty");
        loadCoupons();
    }

    public final void claimCoupon(int position) {
        ApiClient.getInstance(this).claimCoupon(couponAdapter.getItem(position).getId(), new ApiCallback<ABCResult>() {
            @Override
            public void onSuccess(ABCResult result) {
                Toast.makeText(DiscountReceiveActivity.this, result.getB(), Toast.LENGTH_SHORT).show();
                if ("1".equals(result.getA())) {
                    loadCoupons();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed claim is only logged; the player sees no toast, unlike a failed load.
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    public final void loadCoupons() {
        ApiClient.getInstance(this).getCoupons(new ApiCallback<CouponResult>() {
            @Override
            public void onSuccess(CouponResult result) {
                // The first load and every reload after a claim take this same path, with
                // getC().getData().
                couponAdapter.setItems(result.getC().getData());
            }

            @Override
            public void onFailure(Exception e) {
                Logger.msg(e.getLocalizedMessage());
                Toast.makeText(DiscountReceiveActivity.this, "数据加载失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
