/*
 * Gives RecordListActivity the "star" type and its title; the base class loads and pages the list.
 */
package com.valnonor.sdk.ui;

/**
 * 星币记录.
 */
public class StarRecordActivity extends RecordListActivity {

    @Override
    public String getType() {
        return "star";
    }

    @Override
    public String getTitleText() {
        return "星币记录";
    }
}
