/*
 * Shows one comment, passed whole as a serializable extra, above a list of its replies fetched by
 * the comment id extra. The header texts are set once from the extra. The reply list gets its
 * adapter and empty layout first, then getCommentReplies fills it when the reply arrives. Replies
 * and the comment share the ListsBean type, so each reply row shows the same name, time and
 * content fields.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.adapter.BaseListViewAdapter;
import com.valnonor.sdk.domain.CommentResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

/**
 * One comment (extra "data") and its replies (comment id: extra "id").
 */
public class CommentActivity extends Activity {

    /**
     * Kept as a field so the asynchronous callback can hand it the replies.
     */
    public BaseListViewAdapter<CommentResult.CBean.ListsBean> replyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "ui_activity_comment"));
        findViewById(MResource.getIdByName(this, "id", "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The comment is never fetched, only read from the intent, so both the "data" and "id"
        // extras are needed.
        CommentResult.CBean.ListsBean comment = (CommentResult.CBean.ListsBean) getIntent().getSerializableExtra("data");
        setText("tv_name", comment.getFull_name());
        setText("tv_time", comment.getCreatetime());
        setText("tv_content", comment.getContent());
        setText("tv_good", "赞 " + comment.getGood());

        ListView lv = findViewById(MResource.getIdByName(this, "id", "lv"));
        replyAdapter = new BaseListViewAdapter<CommentResult.CBean.ListsBean>("ui_item_reply") {
            @Override
            public void bindView(BaseViewHolder holder, CommentResult.CBean.ListsBean item) {
                holder.setText("tv_name", item.getFull_name())
                        .setText("tv_time", item.getCreatetime())
                        .setText("tv_content", item.getContent());
            }
        };
        lv.setAdapter(replyAdapter);
        replyAdapter.setEmptyLayout(lv, "valnonor_layout_empty");
        // Only page 1 of the replies is requested, and no later pages are loaded here.
        ApiClient.getInstance(this).getCommentReplies(getIntent().getStringExtra("id"), 1, new ApiCallback<CommentResult>() {
            @Override
            public void onSuccess(CommentResult result) {
                // When the reply has no getC(), the adapter is given null instead of getLists()
                // being called on null.
                replyAdapter.setItems(result.getC() == null ? null : result.getC().getLists());
            }

            @Override
            public void onFailure(Exception e) {
                Logger.msg(e.getLocalizedMessage());
                Toast.makeText(CommentActivity.this, "数据加载失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks the view up by its resource name through MResource and casts it, so each name must
     * refer to a TextView in ui_activity_comment.
     */
    private void setText(String id, CharSequence text) {
        ((TextView) findViewById(MResource.getIdByName(this, "id", id))).setText(text);
    }
}
