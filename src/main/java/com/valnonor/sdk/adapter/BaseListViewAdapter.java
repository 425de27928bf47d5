/*
 * Generic ListView adapter that inflates a row layout found by name through MResource, keeps a
 * BaseViewHolder in each row's tag, and leaves row filling to subclasses through bindView. After
 * binding, getView attaches item and child click handlers that pass the row position to the
 * registered listeners. It can also manage an empty-state view and a load-more footer.
 * enableLoadMore installs a scroll listener that, once the list rests at its end, shows the
 * loading footer and calls onLoadMore. The caller then reports the result through
 * onLoadMoreComplete, onLoadMoreEnd or onLoadMoreFail, which clear the loading flag and set
 * hasMore.
 */
package com.valnonor.sdk.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    /**
     * Backing list. setItems stores the caller's list by reference, so later changes to that list
     * appear after the next notifyDataSetChanged.
     */
    public List<T> items = new ArrayList<>();
    public String itemLayoutName = "";
    public Context context;
    /**
     * View id names that get the child click handler; each is resolved through MResource for every
     * bound row, and the list is read only while a childClickListener is set.
     */
    public List<String> childIds;

    public ItemClickListener itemClickListener;
    public ChildClickListener childClickListener;

    public interface ItemClickListener {
        void onItemClick(BaseListViewAdapter adapter, View v, int position);
    }

    public interface ChildClickListener {
        void onChildClick(BaseListViewAdapter adapter, View v, int position);
    }

    public BaseListViewAdapter(String itemLayoutName) {
        this.itemLayoutName = itemLayoutName;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setChildClickListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * Null becomes an empty list. When an empty layout was set, an empty list puts the empty view
     * back into the list view's parent; otherwise the list view is detached from that parent and
     * added to it again.
     */
    public void setItems(List<T> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        notifyDataSetChanged();

        if (emptyView != null) {
            ViewGroup viewGroup = (ViewGroup) listView.getParent();

            if (items.size() == 0) {
                if (emptyView.getParent() != null) {
                    ((ViewGroup) emptyView.getParent()).removeView(emptyView);
                }
                viewGroup.addView(emptyView);
            } else {
                if (listView.getParent() != null) {
                    ((ViewGroup) listView.getParent()).removeView(listView);
                }
                viewGroup.addView(listView);
            }
        }
    }

    /**
     * Appends in place, so it also changes the list the caller passed to setItems; the argument
     * must be non-null because addAll is called on it.
     */
    public void addItems(List<T> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces any ids set earlier rather than adding to them.
     */
    public void setChildIds(String... childIds) {
        this.childIds = new ArrayList<>();
        this.childIds.addAll(Arrays.asList(childIds));
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        // Taken from the parent on every call, so the context used for inflation always matches
        // the list currently asking for a row.
        context = parent.getContext();
        if (convertView == null) {
            // With a non-null root and no attach flag, inflate attaches the row to the new
            // FrameLayout and returns that FrameLayout, so convertView is the wrapper and the
            // holder searches inside it.
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", itemLayoutName), new FrameLayout(context));
            holder = new BaseViewHolder(convertView);
            // The holder rides in the tag, so a recycled row skips inflation and is only rebound.
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }

        bindView(holder, getItem(position));
        // Handlers are set again on every call because a recycled row would otherwise keep a
        // closure holding the position it was first shown at.
        bindClickListeners(holder, position);

        return convertView;
    }

    public final void bindClickListeners(BaseViewHolder holder, final int position) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchItemClick(v, position);
                }
            });
        }

        if (childClickListener != null) {
            // An id with no matching view in this row is skipped by the null check below.
            for (String id : childIds) {
                final View childView = holder.findView(id);
                if (childView != null) {
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatchChildClick(v, position);
                        }
                    });
                }
            }
        }
    }

    /**
     * Called for both fresh and recycled rows, so an implementation must set every field it uses,
     * or a recycled row shows old values.
     */
    public abstract void bindView(BaseViewHolder holder, T item);

    public final void dispatchItemClick(View v, int position) {
        itemClickListener.onItemClick(this, v, position);
    }

    public final void dispatchChildClick(View v, int position) {
        childClickListener.onChildClick(this, v, position);
    }

    public View emptyView;
    public ListView listView;

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * The empty view takes layout params from the list view but is not attached to it;
     * ListView.setEmptyView then shows it whenever the adapter reports no items.
     */
    public void setEmptyLayout(ListView listView, String layoutName) {
        setListView(listView);

        emptyView = LayoutInflater.from(this.listView.getContext()).inflate(MResource.getIdByName(this.listView.getContext(), "layout", layoutName), this.listView, false);
        this.listView.setEmptyView(emptyView);
    }

    public LoadMoreListener loadMoreListener;
    public boolean loadMoreEnabled = false;
    /**
     * Starts true so the first scroll to the end can trigger a load; onLoadMoreEnd is the only
     * place that sets it false.
     */
    public boolean hasMore = true;
    public boolean scrolledToEnd = false;
    /**
     * Guard against duplicate requests: set when a load is triggered and cleared by any of the
     * three completion callbacks.
     */
    public boolean loading = false;

    /**
     * Must run before any footer method, because initFooter creates footerView and the footer
     * methods call it without a null check.
     */
    public void enableLoadMore(ListView listView, LoadMoreListener loadMoreListener) {
        this.loadMoreEnabled = true;
        this.listView = listView;
        this.loadMoreListener = loadMoreListener;
        initFooter();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * 加载完成，移除底部视图
     */
    public void onLoadMoreComplete() {
        // Removing the footer while leaving hasMore true lets the next scroll to the end trigger
        // another load.
        hasMore = true;
        loading = false;
        removeFooter();
        Logger.msg("BaseListViewAdapter loadMoreComplete");
    }

    /**
     * 没有更多了，到底了
     */
    public void onLoadMoreEnd() {
        // With hasMore false the scroll listener never triggers again, and the footer stays
        // visible in its end state.
        hasMore = false;
        loading = false;
        showFooterState(FOOTER_STATE_END);
        Logger.msg("BaseListViewAdapter loadMoreEnd");
    }

    /**
     * Records the last state passed to showFooterState; nothing here reads it.
     */
    public int footerState = FOOTER_STATE_LOADING;

    /**
     * 加载失败
     */
    public void onLoadMoreFail() {
        // Keeps hasMore true, so scrolling to the end again retries the load.
        hasMore = true;
        loading = false;
        showFooterState(FOOTER_STATE_FAIL);
        Logger.msg("BaseListViewAdapter loadMoreFail");
    }

    /**
     * Shows exactly one of the three footer sections; any state other than END or FAIL is treated
     * as loading. The footer is removed before being added, so it never appears twice.
     */
    public final void showFooterState(int state) {
        footerState = state;
        if (state == FOOTER_STATE_END) {
            footerView.findViewById(MResource.getIdByName(footerView.getContext(), "id", "ll_loading")).setVisibility(View.GONE);
            footerView.findViewById(MResource.getIdByName(footerView.getContext(), "id", "ll_end")).setVisibility(View.VISIBLE);
            footerView.findViewById(MResource.getIdByName(footerView.getContext(), "id", "ll_fail")).setVisibility(View.GONE);
        } else if (state == FOOTER_STATE_FAIL) {
            footerView.findViewById(MResource.getIdByName(footerView.getContext(), "id", "ll_loading")).setVisibility(View.GONE);
            footerView.findViewById(MResource.getIdByName(footerView.getContext(), "id", "ll_end")).setVisibility(View.GONE);
            footerView.findViewById(MResource.getIdByName(footerView.getContext(), "id", "ll_fail")).setVisibility(View.VISIBLE);
        } else {
            footerView.findViewById(MResource.getIdByName(footerView.getContext(), "id", "ll_loading")).setVisibility(View.VISIBLE);
            footerView.findViewById(MResource.getIdByName(footerView.getContext(), "id", "ll_end")).setVisibility(View.GONE);
            footerView.findViewById(MResource.getIdByName(footerView.getContext(), "id", "ll_fail")).setVisibility(View.GONE);
        }
        removeFooter();
        listView.addFooterView(footerView);
    }

    /**
     * 加载中
     */
    public static final int FOOTER_STATE_LOADING = 11;

    /**
     * 加载失败
     */
    public static final int FOOTER_STATE_FAIL = 22;

    /**
     * 没有更多了，到底了
     */
    public static final int FOOTER_STATE_END = 44;

    public View footerView;

    public final void initFooter() {
        // Layout params come from the list, but the footer is not attached here; showFooterState
        // adds it.
        footerView = LayoutInflater.from(listView.getContext()).inflate(MResource.getIdByName(listView.getContext(), "layout", "valnonor_layout_lv_foot"), listView, false);

        // Replaces any scroll listener the list already had.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when the feature is on, more data may exist, no load is running,
                // scrolling has just stopped, and the last row was visible at the last scroll
                // callback.
                if (loadMoreEnabled && hasMore && !loading && scrollState == SCROLL_STATE_IDLE && scrolledToEnd) {
                    // Set before posting, so another idle event that arrives before the runnable
                    // runs cannot start a second load.
                    loading = true;

                    // Runs after the current scroll callback. It adds the loading footer, then
                    // selects the last position, which is the footer because getCount includes
                    // footers, so the footer comes into view.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            showFooterState(FOOTER_STATE_LOADING);
                            listView.setSelection(listView.getCount() - 1);

                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                        }
                    });
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first 10, visible 5, total 15 gives 10+5==15, which is true. A total of
                // 0 is always false, so an empty list never triggers a load.
                scrolledToEnd = (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0);
            }
        });
    }

    public final void removeFooter() {
        listView.removeFooterView(footerView);
    }

    /**
     * Does nothing until enableLoadMore has created the footer; otherwise it turns the progress
     * bar and the three footer texts white.
     */
    public void tintFooter() {
        if (footerView != null) {
            ProgressBar progressBar = footerView.findViewById(MResource.getIdByName(footerView.getContext(), "id", "pb_loading"));
            progressBar.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
            ((TextView) footerView.findViewById(MResource.getIdByName(footerView.getContext(), "id", "tv_loading"))).setTextColor(Color.WHITE);
            ((TextView) footerView.findViewById(MResource.getIdByName(footerView.getContext(), "id", "tv_end"))).setTextColor(Color.WHITE);
            ((TextView) footerView.findViewById(MResource.getIdByName(footerView.getContext(), "id", "tv_fail"))).setTextColor(Color.WHITE);
        }
    }


    /**
     * Looks views up by name on every call instead of caching them; each setter returns the holder
     * so calls can be chained.
     */
    public static class BaseViewHolder {

        public View itemView;

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View findView(String id) {
            return itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", id));
        }

        public BaseViewHolder setText(String id, CharSequence text) {
            TextView v = (TextView) findView(id);
            v.setText(text);
            return this;
        }

        /**
         * Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
         * null or an empty value.
         */
        public BaseViewHolder setBackgroundTint(String id, String color) {
            View v = findView(id);
            v.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
            return this;
        }

        /**
         * True hides the view with GONE so it takes no space; false makes it visible.
         */
        public BaseViewHolder setGone(String id, boolean b) {
            findView(id).setVisibility(b ? View.GONE : View.VISIBLE);
            return this;
        }

        public BaseViewHolder setSelected(String id, boolean b) {
            findView(id).setSelected(b);
            return this;
        }
    }
}
