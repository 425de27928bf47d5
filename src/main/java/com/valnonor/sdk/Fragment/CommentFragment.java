/*
 * Shows a paged, sortable list of comments with a text box, an emotion panel and a send button,
 * and handles liking and posting comments. onCreateView inflates the layout and initViews wires
 * every listener; onResume then resets the paging state and calls loadComments. loadComments,
 * likeComment and sendComment each run one ApiClient call in an AsyncTask and apply the answer on
 * the main thread. The fields comments, page, sortType and noMoreData are shared by the scroll
 * listener, the sort popup, the async callbacks and CommentAdapter, which renders rows straight
 * from comments. onResume reads commentAdapter, so initViews must have run first.
 */
package com.valnonor.sdk.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.CommentResult;
import com.valnonor.sdk.ui.CommentActivity;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.view.EmotionPanel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field is public and mutable, and anonymous listeners and AsyncTask callbacks read and
 * write them; all of those writes happen on the main thread.
 */
public class CommentFragment extends Fragment {
    /**
     * Set in onCreateView; every findViewById in initViews searches this view, so it must be
     * inflated before initViews runs.
     */
    public View rootView;
    
    // 点评列表相关
    public TextView sortView; // 排序方式选择
    /**
     * Non-null only while the popup is showing: showSortPopup assigns it, the option handlers call
     * dismiss on it, and the dismiss listener sets it back to null.
     */
    public PopupWindow sortPopup;
    public EditText commentInput;
    public ImageView emotionButton;
    public ImageView ruleButton;
    public FrameLayout emotionContainer;
    public ListView commentList;
    public TextView sendButton;
    public CommentAdapter commentAdapter;
    public EmotionPanel emotionView;
    /**
     * Records whether emotionView's view is currently attached to emotionContainer, so the toggle
     * knows whether to remove it or add it, and never adds it twice.
     */
    public boolean emotionVisible = false;
    
    /**
     * The single backing list for CommentAdapter; list and click positions index into it directly,
     * so each change is followed by notifyDataSetChanged.
     */
    public final List<CommentResult.CBean.ListsBean> comments = new ArrayList<>();
    /**
     * Becomes true once a response reports its current page equal to the total page count; only
     * onResume and the sort options reset it.
     */
    public boolean noMoreData = false;
    /**
     * One-based page number; the scroll listener increments it before loadComments, which copies
     * it into the request.
     */
    public int page = 1;
    /**
     * "1" is set by the first sort option and "0" by the second; it is sent with each list request
     * and checked again when the answer arrives.
     */
    public String sortType = "1";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resources are resolved by name through MResource at run time, here and throughout,
        // rather than through generated R constants.
        rootView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_comment"), container, false);
        
        // 初始化所有控件
        initViews();
        
        
        return rootView;
    }
    
    @Override
    public void onResume() {
        // Runs on first display and again whenever the fragment becomes visible after
        // CommentActivity or WebActivity closes, so the list is rebuilt from page 1 each time
        // while the chosen sort is kept.
        super.onResume();
        // 在这里加载数据
        comments.clear();
        // The adapter is told at once so it never reports a count larger than the cleared list
        // while the request is running.
        commentAdapter.notifyDataSetChanged();
        this.page = 1;
         this.noMoreData = false;
        loadComments();
    }
    
    /**
     * 初始化所有控件和设置点击事件
     */
    public final void initViews() {
        // 排序选择
        sortView = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "select_type"));
        // Opening the popup switches the right-hand drawable of sortView; the popup's dismiss
        // listener switches it back to the other drawable.
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPopup();
                Drawable drawableRight = getResources().getDrawable(MResource.getIdByName(getActivity(), "drawable", "ttw_gift_mark"));
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                sortView.setCompoundDrawables(null, null, drawableRight, null);
            }
        });
        
        // 表情面板
        emotionView = new EmotionPanel(getActivity(), new EmotionPanel.EmotionListener() {
            @Override
            public void onEmotionSelected(String emotion) {
                // The chosen emotion string is appended after the current input text by replacing
                // the whole text.
                commentInput.setText(commentInput.getText().toString() + emotion);
            }
        });
        
        // 表情容器
        emotionContainer = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "frame"));
        
        // 表情按钮
        emotionButton = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "emotion_start"));
        
        // 规则按钮
        ruleButton = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "comment_rule"));
        // Opens WebActivity, passing the page title and address as the "title" and "url" extras.
        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "点评规则");
                intent.putExtra("url", "http://api.gamesdk.example/sdkapicoupon2/Agreement/yz");
                startActivity(intent);
            }
        });
        
        // 表情按钮点击事件
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hiding empties the container; showing attaches the panel view and closes the
                // soft keyboard. setImageTintList exists only from API 21, so older devices keep
                // the icon's own colour.
                if (emotionVisible) {
                    emotionVisible = false;
                    emotionContainer.removeAllViews();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        emotionButton.setImageTintList(ColorStateList.valueOf(Color.parseColor("#686868")));
                    }
                } else {
                    emotionContainer.addView(emotionView.getView());
                    emotionVisible = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        emotionButton.setImageTintList(ColorStateList.valueOf(Color.parseColor("#7048F1")));
                    }
                    // With no focused view there is no window token to pass, so the keyboard call
                    // is skipped.
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
        
        // 评论输入框
        commentInput = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "edit_test"));
        
        // 评论列表
        commentList = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "list"));
        // The adapter is created only here, so commentAdapter stays null until onCreateView has
        // run.
        commentAdapter = new CommentAdapter();
        commentList.setAdapter(commentAdapter);
        // The row position is used directly as the index into comments; the item goes to
        // CommentActivity as an id string and as a Serializable extra.
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CommentActivity.class);
                intent.putExtra("id", "" + comments.get(position).getId());
                intent.putExtra("data", (Serializable) comments.get(position));
                startActivity(intent);
            }
        });
        
        // Paging works in two steps: onScroll only sets a flag when the last row is visible, and
        // onScrollStateChanged loads once scrolling stops. This gives one request per gesture
        // instead of one per scroll callback.
        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public boolean scrolledToEnd = false;
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 20 rows, first visible 14 and 6 visible gives 14 + 6 = 20. The
                // totalItemCount check stops an empty list (0 + 0 == 0) from setting the flag.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    scrolledToEnd = true;
                }
            }
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrolledToEnd && scrollState == SCROLL_STATE_IDLE) {
                    // page is advanced before loadComments copies it. When the server returns no
                    // items, nothing is appended, and the page counter stays advanced.
                    if (!noMoreData) {
                        page++;
                        loadComments();
                    } else {
                        Toast.makeText(getActivity(), "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    // The flag is cleared so a later stop that does not reach the end triggers
                    // nothing.
                    scrolledToEnd = false;
                }
            }
        });
        
        // 发送评论
        sendButton = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "seed_comment"));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty string is rejected; text made only of spaces is still
                // sent.
                if (commentInput.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    sendComment(commentInput.getText().toString());
                }
            }
        });
    }
    
    /**
     * 显示排序方式弹出框
     */
    public final void showSortPopup() {
        // The shared popup layout has three options; the third is hidden, leaving the two sort
        // choices.
        View contentView = LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout", "djq_select_type"), null);
        final TextView hotOption = contentView.findViewById(MResource.getIdByName(getActivity(), "id", "text_pop_1"));
        final TextView timeOption = contentView.findViewById(MResource.getIdByName(getActivity(), "id", "text_pop_2"));
        TextView thirdOption = contentView.findViewById(MResource.getIdByName(getActivity(), "id", "text_pop_3"));
        
        hotOption.setText("热度");
        timeOption.setText("时间");
        thirdOption.setVisibility(View.GONE);
        
        // The option clicks do not clear comments. The old rows stay until a page-1 response with
        // items arrives, and loadComments clears the list at that point.
        hotOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopup.dismiss();
                sortView.setText("按" + hotOption.getText().toString());
                sortType = "1";
                page = 1;
                noMoreData = false;
                loadComments();
            }
        });
        
        timeOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopup.dismiss();
                sortView.setText("按" + timeOption.getText().toString());
                sortType = "0";
                page = 1;
                noMoreData = false;
                loadComments();
            }
        });
        
        try {
            // Being focusable lets a tap outside dismiss the popup, together with
            // outside-touchable and a background drawable; the popup drops down directly below
            // sortView.
            sortPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sortPopup.setFocusable(true);
            sortPopup.setOutsideTouchable(true);
            ColorDrawable cd = new ColorDrawable(getResources().getColor(MResource.getIdByName(getActivity(), "color", "tranparent")));
            sortPopup.setBackgroundDrawable(cd);
            
            // 动态获取坐标位置
            int[] coords = new int[2];
            sortView.getLocationOnScreen(coords);
            
            sortPopup.showAsDropDown(sortView);
            
            // The listener is attached after showing. It nulls sortPopup and restores the drawable
            // that was in place before the popup opened.
            sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    sortPopup = null;
                    Drawable drawableRight = getResources().getDrawable(MResource.getIdByName(getActivity(), "drawable", "ttw_gift_mark1"));
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    sortView.setCompoundDrawables(null, null, drawableRight, null);
                }
            });
        } catch (Exception e) {
            // Any failure while building or showing the popup is printed and swallowed. No popup
            // appears, and sortView keeps the drawable set by its click listener.
            e.printStackTrace();
        }
    }
    
    /**
     * 加载评论列表
     */
    public final void loadComments() {
        // page and sortType are copied before the task starts. Later scrolling or sort changes
        // then cannot alter which page this request asks for, and the callback can compare its own
        // sort with the current one.
        final int requestedPage = page;
        final String requestedSort = sortType;
        new AsyncTask<Void, Void, CommentResult>() {
            @Override
            public CommentResult doInBackground(Void... params) {
                // Runs on a worker thread; only the copied values are sent.
                return ApiClient.getInstance(getActivity()).getCommentList(requestedPage, requestedSort);
            }
            
            @Override
            public void onPostExecute(CommentResult result) {
                super.onPostExecute(result);
                if (!requestedSort.equals(sortType)) {
                    return;   // an earlier order's answer, come after the order changed
                }
                // A null or empty answer leaves comments, the adapter and noMoreData untouched.
                if (result != null && result.getC() != null && result.getC().getLists() != null && result.getC().getLists().size() > 0) {
                    // A page-1 answer replaces the list and later pages append. Example: page 1
                    // with 10 items gives 10 rows, then page 2 with 10 items gives 20.
                    if (requestedPage == 1) {
                        comments.clear();
                    }
                    comments.addAll(result.getC().getLists());
                    commentAdapter.notifyDataSetChanged();
                    
                    // Example: now_page 3 with total_page 3 sets noMoreData, so the next scroll to
                    // the end shows the no-more-data toast instead of requesting page 4.
                    if (result.getC().getNow_page() == result.getC().getTotal_page()) {
                        noMoreData = true;
                    }
                }
            }
        }.execute();
    }
    
    /**
     * 请求点赞接口
     */
    public final void likeComment(final int position, final String id) {
        // position is the index into comments captured when the like icon was tapped. On success
        // the row is updated locally, with no reload of the list.
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            public ABCResult doInBackground(Void... voids) {
                return ApiClient.getInstance(getActivity()).likeComment(id);
            }
            
            @Override
            public void onPostExecute(ABCResult resultBean) {
                super.onPostExecute(resultBean);
                // Once the fragment is detached, getActivity returns null, and the result is
                // dropped before any Toast or list update.
                if (getActivity() == null) return;
                if (resultBean != null) {
                    // The server's message is shown for every non-null answer, whether the like
                    // succeeded or not.
                    Toast.makeText(getActivity(), resultBean.getB(), Toast.LENGTH_SHORT).show();
                    // An A value of "1" counts as success. The row is marked liked and its count
                    // raised by one, e.g. 4 becomes 5.
                    if (resultBean.getA().equals("1")) {
                        comments.get(position).setIsgood(1);
                        comments.get(position).setGood(comments.get(position).getGood() + 1);
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute();
    }
    
    /**
     * 请求发送评论的接口
     */
    public final void sendComment(final String content) {
        // Only the text is sent. The list is not reloaded here, so a new comment shows up when
        // loadComments next runs, for example from onResume or a sort change.
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            public ABCResult doInBackground(Void... voids) {
                return ApiClient.getInstance(getActivity()).sendComment(content);
            }
            
            @Override
            public void onPostExecute(ABCResult resultBean) {
                super.onPostExecute(resultBean);
                if (getActivity() == null) return;
                if (resultBean != null) {
                    Toast.makeText(getActivity(), resultBean.getB(), Toast.LENGTH_SHORT).show();
                }
                // The input is cleared only when the server reports success, so failed text stays
                // for another attempt.
                if (resultBean != null && resultBean.getA().equals("1")) {
                    commentInput.setText("");
                }
            }
        }.execute();
    }
    
    /**
     * Reads the outer comments list directly; each item id is simply its position.
     */
    public class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() { return comments.size(); }
        
        @Override
        public Object getItem(int position) { return comments.get(position); }
        
        @Override
        public long getItemId(int position) { return position; }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call rather than reusing convertView, so each row
            // starts from the layout defaults. This matters because the tint and visibility
            // changes below are only ever applied in one direction.
            convertView = View.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "comment_item"), null);
            
            ImageView userIcon = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "user_icon"));
            // If the avatar fails to load, the named drawable is shown instead; circleCrop makes
            // the avatar round.
            RequestOptions options = new RequestOptions().error(MResource.getIdByName(getActivity(), "drawable", "mily_user_logo"))
                                                        .circleCrop();
            Glide.with(getActivity())
                 .load(comments.get(position).getAvatar())
                 .apply(options)
                 .into(userIcon);
            
            TextView userName = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "user_name"));
            userName.setText(comments.get(position).getFull_name());
            
            TextView comment_time = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "time"));
            comment_time.setText(comments.get(position).getCreatetime());
            
            TextView comment_content = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "comment_content"));
            comment_content.setText(comments.get(position).getContent());
            
            ImageView imageView = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "comment_good"));
            // Only liked rows get a tint, and only on API 21 and above; other rows keep the icon
            // as laid out.
            if (comments.get(position).getIsgood() == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imageView.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ff0000")));
                }
            }
            
            TextView commentGoodNumber = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "comment_good_number"));
            // The count is turned into a String first, because setText with an int would treat it
            // as a resource id.
            commentGoodNumber.setText("" + comments.get(position).getGood());
            
            // Tapping the reply count opens CommentActivity with the same extras as tapping the
            // row.
            convertView.findViewById(MResource.getIdByName(getActivity(), "id", "comment_reply_number")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), CommentActivity.class);
                    intent.putExtra("id", "" + comments.get(position).getId());
                    intent.putExtra("data", (Serializable) comments.get(position));
                    startActivity(intent);
                }
            });
            
            // The like request carries the row position, for the local update, and the comment id
            // as a string.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    likeComment(position, "" + comments.get(position).getId());
                }
            });
            
            final ImageView vip_image = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "vip_image"));
            TextView commentGoodImage = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "comment_good_image"));
            // Levels 1 and 2 use different reward backgrounds with the same reward text built from
            // getGoldcoin. Any other level leaves the view as the layout defines it.
            if (comments.get(position).getLevel() == 1) {
                commentGoodImage.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "pic_reward_1_level"));
                commentGoodImage.setVisibility(View.VISIBLE);
                commentGoodImage.setText("奖励" + comments.get(position).getGoldcoin() + "平台币");
            }
            if (comments.get(position).getLevel() == 2) {
                commentGoodImage.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "pic_reward_2_level"));
                commentGoodImage.setVisibility(View.VISIBLE);
                commentGoodImage.setText("奖励" + comments.get(position).getGoldcoin() + "平台币");
            }
            
            final ImageView vip_image2 = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "vip_image2"));
            // Both badge images open the same explanation page in WebActivity.
            vip_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", "用户头衔等级说明");
                    intent.putExtra("url", "http://api.gamesdk.example/sdkapicoupon2/Agreement/tx");
                    startActivity(intent);
                }
            });
            vip_image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", "用户头衔等级说明");
                    intent.putExtra("url", "http://api.gamesdk.example/sdkapicoupon2/Agreement/tx");
                    startActivity(intent);
                }
            });
            
            // vip_image2 shows getVippic when that value is non-empty and is hidden otherwise.
            if (comments.get(position).getVippic() != null && !comments.get(position).getVippic().equals("")) {
                Glide.with(getActivity()).load(comments.get(position).getVippic()).into(vip_image2);
            } else {
                vip_image2.setVisibility(View.GONE);
            }
            
            // vip_image shows the picture from getPaypic only when the object, its picture and the
            // string are all present and non-empty; otherwise it is hidden.
            if (comments.get(position).getPaypic() != null && comments.get(position).getPaypic().getPic() != null && !comments.get(position).getPaypic().getPic().equals("")) {
                Glide.with(getActivity()).load(comments.get(position).getPaypic().getPic()).into(vip_image);
            } else {
                vip_image.setVisibility(View.GONE);
            }
            
            return convertView;
        }
    }
}
