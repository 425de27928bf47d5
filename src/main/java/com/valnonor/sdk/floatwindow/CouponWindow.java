/*
 * Shows the player's coupons in the floating window and claims a coupon when a child view in its
 * row is tapped. init creates the adapter, binds it to the list and then calls loadCoupons, which
 * fetches every coupon and replaces the adapter's items. claimCoupon posts the selected item's id,
 * and when the response's getA() is "1" it calls loadCoupons again so the list is rebuilt. Both
 * loaders read couponAdapter, so they rely on init having run first.
 */
package com.valnonor.sdk.floatwindow;

import android.widget.ListView;
import android.widget.Toast;

import com.valnonor.sdk.adapter.CouponListAdapter;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.CouponResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CouponWindow extends BaseFloatWindow {
  public final MainWindow host;
  public CouponListAdapter couponAdapter;

  public CouponWindow(MainWindow host) {
    super(host.getContext());
    this.host = host;
  }

  /**
   * Lets the caller set the nav-bar flag up front; init later hands that same flag to
   * WelfareMoreWindow through hidesNavBar().
   */
  public CouponWindow(MainWindow host, boolean hidesNavBar) {
    super(host.getContext());
    this.host = host;
    this.setHidesNavBar(hidesNavBar);
  }

  @Override
  public String getLayoutName() {
    return "valnonor_window_coupon";
  }

  @Override
  public void init() {
    findView("ll_more").setOnClickListener(v -> host.pushWindow(new WelfareMoreWindow(host, hidesNavBar())));
    couponAdapter = new CouponListAdapter();
    ListView lv = findView("lv");
    lv.setAdapter(couponAdapter);
    // The position is resolved to an adapter item only inside claimCoupon, so the id comes from
    // whatever item sits at that index when the request starts.
    couponAdapter.setChildClickListener((adapter, v, position) -> claimCoupon(position));
    couponAdapter.setEmptyLayout(lv, "valnonor_layout_empty");
    loadCoupons();
  }

  public final void claimCoupon(int position) {
    ApiClient.getInstance(context).claimCoupon(couponAdapter.getItem(position).getId(), new ApiCallback<ABCResult>() {
      @Override
      public void onSuccess(ABCResult result) {
        Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
        if ("1".equals(result.getA())) {
          loadCoupons();
        }
      }

      @Override
      public void onFailure(Exception e) {
        Logger.msg(e.getLocalizedMessage());
      }
    });
  }

  public final void loadCoupons() {
    ApiClient.getInstance(context).getCoupons(new ApiCallback<CouponResult>() {
      @Override
      public void onSuccess(CouponResult result) {
        // Midnight today in the device's default zone: a coupon whose start_time falls at or after
        // it is flagged new. A start earlier this morning counts as new, one from yesterday
        // evening does not.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long midnight = calendar.getTimeInMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parses start times in the same zone as the midnight value, so both sides of the
        // comparison use one clock.
        dateFormat.setTimeZone(calendar.getTimeZone());
        for (CouponResult.CBean.DataBean coupon : result.getC().getData()) {
          try {
            coupon.setNew(dateFormat.parse(coupon.getStart_time()).getTime() >= midnight);
          } catch (ParseException e) {
            // An unparsable start_time leaves that coupon's new flag unchanged, and the loop goes
            // on with the remaining coupons.
            e.printStackTrace();
          }
        }
        getCouponAdapter().setItems(result.getC().getData());
      }

      @Override
      public void onFailure(Exception e) {
        Logger.msg(e.getLocalizedMessage());
      }
    });
  }

  private CouponListAdapter getCouponAdapter() {
    return couponAdapter;
  }

}
