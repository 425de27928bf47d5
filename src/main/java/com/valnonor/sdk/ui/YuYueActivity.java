/*
 * Reuses the RecordListActivity screen for reservation records: type "yuyue" selects the records
 * and the title is 我的预约.
 */
package com.valnonor.sdk.ui;

/**
 * 我的预约.
 */
public class YuYueActivity extends RecordListActivity {

    @Override
    public String getType() {
        return "yuyue";
    }

    @Override
    public String getTitleText() {
        return "我的预约";
    }
}
