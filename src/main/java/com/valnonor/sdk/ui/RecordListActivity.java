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
        setContentView(MResource.getIdByName(this, "layout", "ui_activity_list"));
        ((TextView) findViewById(MResource.getIdByName(this, "id", "tv_title"))).setText(getTitleText());
        findViewById(MResource.getIdByName(this, "id", "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView lv = (ListView) findViewById(MResource.getIdByName(this, "id", "lv"));
        adapter = new RecordListAdapter();
        lv.setAdapter(adapter);
        adapter.enableLoadMore(lv, this::loadRecords);
        adapter.setEmptyLayout(lv, "valnonor_layout_empty");
        loadRecords();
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
