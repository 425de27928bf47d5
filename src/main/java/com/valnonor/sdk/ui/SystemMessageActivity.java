/*
 * Gives RecordListActivity the "message" type and its title; the base class loads and pages the
 * list.
 */
package com.valnonor.sdk.ui;

/**
 * 系统消息.
 */
public class SystemMessageActivity extends RecordListActivity {

    @Override
    public String getType() {
        return "message";
    }

    @Override
    public String getTitleText() {
        return "系统消息";
    }
}
