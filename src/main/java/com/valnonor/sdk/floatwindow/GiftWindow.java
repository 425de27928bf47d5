/*
 * Lists gift packs under four tabs and either shows an already-held code or claims a new one. The
 * selected tab's index is stored as the adapter's mode, and loadGifts sends that mode to
 * ApiClient.getGifts, so each tab switch clears the list and reloads it for the new mode. A tap on
 * a row's "btn" child branches on the item's status. Status "1" copies the item's code and shows
 * it in a dialog; any other status calls claimGift. claimGift, when getA() is "1", reloads the
 * list and shows the code returned in getC().
 */
package com.valnonor.sdk.floatwindow;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.adapter.GiftListAdapter;
import com.valnonor.sdk.dialog.BaseDialog;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.GiftBean;
import com.valnonor.sdk.util.ActionRouter;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GiftWindow extends BaseFloatWindow implements View.OnClickListener {
  public final WelfareWindow host;
  public TextView tabAll;
  public TextView tabNew;
  public TextView tabVip;
  public TextView tabOther;
  /**
   * Tabs kept in index order, because onClick uses the position as the adapter mode: tabAll is 0
   * and tabOther is 3.
   */
  public List<TextView> tabViews;
  public GiftListAdapter giftAdapter;

  public GiftWindow(WelfareWindow host) {
    super(host.getContext());
    this.host = host;
  }

  @Override
  public String getLayoutName() {
    return "valnonor_window_gift";
  }

  @Override
  public void init() {
    tabAll = findView("tv_1");
    tabAll.setOnClickListener(this);
    tabNew = findView("tv_2");
    tabNew.setOnClickListener(this);
    tabVip = findView("tv_3");
    tabVip.setOnClickListener(this);
    tabOther = findView("tv_4");
    tabOther.setOnClickListener(this);

    // Only the selected state is set here; no setMode call is made, so the first load uses the
    // adapter's initial mode.
    tabAll.setSelected(true);

    tabViews = new ArrayList<>();
    tabViews.add(tabAll);
    tabViews.add(tabNew);
    tabViews.add(tabVip);
    tabViews.add(tabOther);

    giftAdapter = new GiftListAdapter();
    ListView lv = findView("lv");
    lv.setAdapter(giftAdapter);
    giftAdapter.setEmptyLayout(lv, "valnonor_layout_empty");
    // Restricts child clicks to views with id "btn" in each row.
    giftAdapter.setChildIds(new String[]{"btn"});
    giftAdapter.setChildClickListener((adapter, v, position) -> {
      // Status "1" means the item already has a code, so it is copied to the clipboard and shown
      // again rather than claimed a second time.
      if ("1".equals(getGiftAdapter().getItem(position).getStatus())) {
        ActionRouter.copyText(context, getGiftAdapter().getItem(position).getCode());
        new BaseDialog(context).setLayout("valnonor_dialog_gift_code")
            .setText("tv_code", getGiftAdapter().getItem(position).getCode())
            .setClickListener("tv_confirm", new BaseDialog.ClickListener() {
          @Override
          public void onClick(BaseDialog dialog, View view) {
            dialog.dismiss();
          }
        }).show();
      } else {
        claimGift(position);
      }
    });
    loadGifts();
  }

  public final void loadGifts() {
    final int mode = giftAdapter.getMode();
    ApiClient.getInstance(context).getGifts(mode, new ApiCallback<List<GiftBean>>() {
      @Override
      public void onSuccess(List<GiftBean> result) {
        if (mode != getGiftAdapter().getMode()) {
          return;   // an earlier tab's answer, come after the tab changed
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long midnight = calendar.getTimeInMillis();
        for (GiftBean giftBean : result) {
          // start_time is in seconds; multiplying by 1000L converts it to milliseconds as a long,
          // so the product is compared with midnight without int overflow.
          giftBean.setNew(giftBean.getStart_time() * 1000L >= midnight);
        }
        getGiftAdapter().setItems(result);
      }

      @Override
      public void onFailure(Exception e) {
        Logger.msg(e.getLocalizedMessage());
      }
    });
  }

  public final void claimGift(int position) {
    ApiClient.getInstance(context).claimGift(giftAdapter.getItem(position).getId(), new ApiCallback<ABCResult>() {
      @Override
      public void onSuccess(ABCResult result) {
        if ("1".equals(result.getA())) {
          // The reload starts before the dialog opens, so the list refreshes behind the dialog
          // that shows the new code.
          loadGifts();
          new BaseDialog(context).setLayout("valnonor_dialog_gift_code")
              .setText("tv_code", result.getC())
              .setClickListener("tv_confirm", new BaseDialog.ClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View view) {
              dialog.dismiss();
            }
          }).show();
        } else {
          Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Exception e) {
        Toast.makeText(context, "领取失败，请稍后再试", Toast.LENGTH_SHORT).show();
        Logger.msg(e.getLocalizedMessage());
      }
    });
  }

  private GiftListAdapter getGiftAdapter() {
    return giftAdapter;
  }

  @Override
  public void onClick(View v) {
    // Clears every tab's selection and records the clicked tab's index as the mode; tapping
    // tabVip, for example, sets mode 2.
    for (int i = 0; i < tabViews.size(); i++) {
      tabViews.get(i).setSelected(false);
      if (v == tabViews.get(i)) {
        giftAdapter.setMode(i);
      }
    }
    v.setSelected(true);
    // Empties the list at once so the previous tab's gifts do not stay visible while the new
    // request runs; the cast chooses the List overload for null.
    giftAdapter.setItems((List<GiftBean>) null);
    loadGifts();
  }
}
