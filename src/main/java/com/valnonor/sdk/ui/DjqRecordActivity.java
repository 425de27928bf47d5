/*
 * Shows the player's vouchers from getDeductions on the shared list page, and the list gets its
 * adapter only once the reply arrives.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.valnonor.sdk.adapter.DeductionListAdapter;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

import java.util.List;

/**
 * 代金券: the vouchers the player holds.
 */
public class DjqRecordActivity extends Activity {

    /**
     * Kept as a field so the callback can attach the adapter.
     */
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = RecordListActivity.showList(this, "代金券");
        ApiClient.getInstance(this).getDeductions(new ApiCallback<List<DeductionInfo>>() {
            @Override
            public void onSuccess(List<DeductionInfo> result) {
                // A new DeductionListAdapter is built from the whole result; on failure no adapter
                // is set and only the toast appears.
                listView.setAdapter(new DeductionListAdapter(DjqRecordActivity.this, result));
            }

            @Override
            public void onFailure(Exception e) {
                Logger.msg(e.getLocalizedMessage());
                Toast.makeText(DjqRecordActivity.this, "数据加载失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
