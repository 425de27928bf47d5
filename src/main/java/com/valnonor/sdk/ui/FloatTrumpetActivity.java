/*
 * Lists the player's sub-accounts from getTrumpetList on the shared list page. Tapping a row
 * stores that row's username in the global ValnonorSDKAppService.userInfo, returns result code 20
 * and closes the activity, so the caller can react to the switch.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.adapter.TrumpetListAdapter;
import com.valnonor.sdk.domain.FloatTrumpetResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

/**
 * 小号: the player's sub-accounts; tapping one plays with it (result 20 closes the user center).
 */
public class FloatTrumpetActivity extends Activity {

    public TrumpetListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView lv = RecordListActivity.showList(this, "小号");
        adapter = new TrumpetListAdapter();
        lv.setAdapter(adapter);
        adapter.setEmptyLayout(lv, "valnonor_layout_empty");
        // The global is set before setResult and finish, so whatever the caller does on result 20
        // already sees the new name.
        adapter.setItemClickListener((a, v, position) -> {
            ValnonorSDKAppService.userInfo.trumpetusername = adapter.getItem(position).getUsername();
            setResult(20);
            finish();
        });
        // Passes false, as LoginActivity does for the same call.
        ApiClient.getInstance(this).getTrumpetList(false, new ApiCallback<FloatTrumpetResult>() {
            @Override
            public void onSuccess(FloatTrumpetResult result) {
                adapter.setItems(result.getC());
            }

            @Override
            public void onFailure(Exception e) {
                Logger.msg(e.getLocalizedMessage());
                Toast.makeText(FloatTrumpetActivity.this, "数据加载失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
