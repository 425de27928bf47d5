/*
 * Shows a paged list of activities with load-more. Tapping a row opens its openurl in a WebWindow,
 * and the iv_rebate image opens RebateWindow. pageNumber is shared by loadEvents and the adapter's
 * load-more callback: each successful load shows page pageNumber and then advances it, so the next
 * load-more asks for the following page. A failed load does not advance it, so a retry requests
 * the same page again.
 */
package com.valnonor.sdk.floatwindow;

import android.widget.ListView;

import com.valnonor.sdk.adapter.ActivityListAdapter;
import com.valnonor.sdk.domain.ActivityResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EventWindow extends BaseFloatWindow {
  public final MainWindow host;
  /**
   * Page that the next request asks for; while it is 1, a result replaces the list instead of
   * extending it. init sets it to 1: the base constructor runs init before field initializers.
   */
  public int pageNumber;
  public ActivityListAdapter eventAdapter;

  public EventWindow(MainWindow host) {
    super(host.getContext());
    this.host = host;
  }

  @Override
  public String getLayoutName() {
    return "valnonor_window_event";
  }

  @Override
  public void init() {
    //返利按钮
    findView("iv_rebate").setOnClickListener(v -> host.pushWindow(new RebateWindow(host)));
    ListView lv = findView("lv");
    eventAdapter = new ActivityListAdapter();
    lv.setAdapter(eventAdapter);
    // Load-more calls loadEvents directly, which reads pageNumber at call time rather than
    // capturing it here.
    eventAdapter.enableLoadMore(lv, this::loadEvents);
    eventAdapter.tintFooter();
    eventAdapter.setItemClickListener((adapter, view, position) -> {
      ActivityResult.ListsBean activityBean = getEventAdapter().getItem(position);
      host.pushWindow(new WebWindow(host, activityBean.getPost_title(), activityBean.getOpenurl()));
    });
    pageNumber = 1;
    loadEvents();
  }

  public final void loadEvents() {
    ApiClient.getInstance(context).getActivities(pageNumber, new ApiCallback<ActivityResult>() {
      @Override
      public void onSuccess(ActivityResult result) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Midnight today in the default zone; activities whose post_date is at or after it are
        // marked new, and unparsable dates keep their old flag.
        long midnight = calendar.getTimeInMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(calendar.getTimeZone());
        for (ActivityResult.ListsBean event : result.getLists()) {
          try {
            event.setNew(dateFormat.parse(event.getPost_date()).getTime() >= midnight);
          } catch (ParseException e) {
            e.printStackTrace();
          }
        }
        // The first page starts the list afresh; later pages are appended below what is already
        // shown.
        if (getPageNumber() == 1) {
          getEventAdapter().setItems(result.getLists());
        } else {
          getEventAdapter().addItems(result.getLists());
        }
        // The page advances before the end check. For example, once page 3 of 3 has loaded,
        // pageNumber becomes 4 and onLoadMoreEnd stops further load-more calls.
        nextPage();
        if (result.getNow_page() >= result.getTotal_page()) {
          // 已经是最后一页
          getEventAdapter().onLoadMoreEnd();
        } else {
          // 加载完成，还可以加载下一页
          getEventAdapter().onLoadMoreComplete();
        }
      }

      @Override
      public void onFailure(Exception e) {
        getEventAdapter().onLoadMoreFail();
        Logger.msg(e.getLocalizedMessage());
      }
    });
  }

  private ActivityListAdapter getEventAdapter() {
    return eventAdapter;
  }

  public int getPageNumber() {
    return pageNumber;
  }

  public int nextPage() {
    return ++pageNumber;
  }
}
