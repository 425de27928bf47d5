package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.RecordResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

/**
 * A titled list of one kind of record (ApiClient.getRecords), a page at a time: scrolling to the
 * end loads the next page until the last one.
 */
public abstract class RecordListActivity extends Activity {

    public RecordListAdapter adapter;
    /** the page the next request asks for */
    public int page = 1;

    /** the record type asked for: "ptb", "star", "message" or "yuyue" */
    public abstract String getType();

    public abstract String getTitleText();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView lv = showList(this, getTitleText());
        adapter = new RecordListAdapter();
        lv.setAdapter(adapter);
        adapter.enableLoadMore(lv, this::loadRecords);
        adapter.setEmptyLayout(lv, "valnonor_layout_empty");
        loadRecords();
    }

    /** Shows the titled list page (ui_activity_list) in the activity: back closes it; returns its list. */
    public static ListView showList(final Activity activity, String title) {
        activity.setContentView(MResource.getIdByName(activity, "layout", "ui_activity_list"));
        ((TextView) activity.findViewById(MResource.getIdByName(activity, "id", "tv_title"))).setText(title);
        activity.findViewById(MResource.getIdByName(activity, "id", "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        return activity.findViewById(MResource.getIdByName(activity, "id", "lv"));
    }

    public final void loadRecords() {
        ApiClient.getInstance(this).getRecords(getType(), page, new ApiCallback<RecordResult>() {
            @Override
            public void onSuccess(RecordResult result) {
                if (page == 1) {
                    adapter.setItems(result.getLists());
                } else {
                    adapter.addItems(result.getLists());
                }
                page++;
                if (result.getNow_page() >= result.getTotal_page()) {
                    adapter.onLoadMoreEnd();
                } else {
                    adapter.onLoadMoreComplete();
                }
            }

            @Override
            public void onFailure(Exception e) {
                adapter.onLoadMoreFail();
                Logger.msg(e.getLocalizedMessage());
                Toast.makeText(RecordListActivity.this, "数据加载失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
