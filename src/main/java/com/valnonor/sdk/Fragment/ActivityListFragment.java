/*
 * Shows a paged list of activity entries fetched through ApiClient, appending each page to a
 * shared items list that the inner adapter renders. setupViews wires the list, its click and
 * scroll listeners, then requests page 1; settling at the bottom requests the next page through
 * loadList. The page counter, items and lastPageReached are shared between the scroll listener and
 * the task's result handler, both on the main thread. Tapping a row opens WebActivity with that
 * entry's open URL.
 */
package com.valnonor.sdk.Fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valnonor.sdk.domain.ActivityResult;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class ActivityListFragment extends Fragment {
    public View rootView;
    public ListView listView;
    public ActivityAdapter adapter;
    /**
     * 1-based number of the latest requested page; the scroll listener raises it before loading,
     * and the result handler lowers it when a later page comes back null.
     */
    public int page = 1;
    /**
     * Rows from every page loaded so far, in arrival order; the adapter reads it directly, so a
     * list position is an index here.
     */
    public final List<ActivityResult.ListsBean> items = new ArrayList<>();
    /**
     * Set once a response reports its current page equal to its total; after that, reaching the
     * bottom only shows a toast.
     */
    public boolean lastPageReached = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_activity"), container, false);
        // setupViews needs rootView already assigned, since it finds the list inside it, and it
        // also starts the first load.
        setupViews();
        return rootView;
    }

    public final void setupViews() {
        listView = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "list"));
        adapter = new ActivityAdapter();
        listView.setAdapter(adapter);

        // listview的子类单击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "  ");
                // position indexes items directly, as no header views are added to this list.
                intent.putExtra("url", items.get(position).getOpenurl());
                startActivity(intent);
            }
        });

        // 监听listview滑到最后一条
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Marks that the last row came into view, so loading waits until scrolling settles
            // instead of firing on every onScroll callback.
            public boolean atBottom = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 20 rows and rows 12 to 19 on screen, 12 + 8 == 20 marks the
                // bottom; the totalItemCount check keeps an empty list from counting.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    atBottom = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (atBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 获取更多数据
                    if (!lastPageReached) {
                        page++;
                        loadList();
                    } else {
                        Toast.makeText(getActivity(), "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    // Cleared after each handled stop, so one arrival at the bottom triggers at
                    // most one request.
                    atBottom = false;
                }
            }
        });

        loadList();
    }

    public final void loadList() {
        new AsyncTask<Void, Void, ActivityResult>() {

            @Override
            public ActivityResult doInBackground(Void... params) {
                // Runs off the main thread and reads page when it runs, not when the task was
                // created.
                return ApiClient.getInstance(getActivity()).getActivityList(page);
            }

            @Override
            public void onPostExecute(ActivityResult result) {
                super.onPostExecute(result);
                // Only page 1 decides the empty state: a non-null but empty first page reveals the
                // placeholder image and text.
                if (page == 1) {
                    if (result != null && result.getLists() != null) {
                        if (result.getLists().size() == 0) {
                            // getActivity is null once the fragment is detached, and MResource
                            // needs it to resolve the ids.
                            if(getActivity() == null){
                                return;
                            }
                            rootView.findViewById(MResource.getIdByName(getActivity(), "id", "tag_image")).setVisibility(View.VISIBLE);
                            rootView.findViewById(MResource.getIdByName(getActivity(), "id", "tag_text")).setVisibility(View.VISIBLE);
                        }
                    }
                }

                if (result == null && page > 1) {
                    page--;   // the failed page is asked again at the next scroll
                }
                // Null results, null lists and empty pages add nothing; an empty later page also
                // leaves lastPageReached unset.
                if (result == null || result.getLists() == null || result.getLists().size() == 0) {
                    return;
                }

                items.addAll(result.getLists());
                adapter.notifyDataSetChanged();

                // Example: total_page 3 and now_page 3 ends paging; the test is equality, so
                // paging stops only when the two match exactly.
                if (result.getTotal_page() == result.getNow_page()) {
                    lastPageReached = true;
                    return;
                }
            }
        }.execute();
    }

    /**
     * Backed directly by items, so notifyDataSetChanged after addAll is what makes new pages
     * appear.
     */
    public class ActivityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; the passed convertView is not reused.
            convertView = View.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "activity_item"), null);
            TextView status = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "status"));
            status.setText(items.get(position).getFlag());
            // flag_color must be a string Color.parseColor accepts, such as a hex color, or
            // parseColor throws.
            status.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(items.get(position).getFlag_color())));

            TextView title = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "title"));
            title.setText(items.get(position).getPost_title());

            TextView time = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "time"));
            time.setText("发布时间:"+items.get(position).getPost_date());

            final RequestOptions options = new RequestOptions();
            // Glide shows this drawable in place of the picture when loading pic1 fails.
            options.error(MResource.getIdByName(getActivity(), "drawable", "valnonor_deta"));

            final ImageView imageView = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "image"));
            // The 500 ms delay gives the image time to be laid out so getWidth is measured; a
            // width still at 0 yields a height of 0.
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The row can outlive the fragment's attachment by the time the delay ends.
                    if (getActivity() == null) {
                        return;
                    }
                    // 获取View的布局参数对象
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    // 设置高度为宽度的一半
                    layoutParams.height = imageView.getWidth() / 2;
                    // 应用新的布局参数
                    imageView.setLayoutParams(layoutParams);
                    // Example: a 720 px wide image becomes 360 px tall before Glide loads pic1;
                    // the cast above requires the image's parent to be a LinearLayout.
                    Glide.with(getActivity())
                            .load(items.get(position).getPic1())
                            .apply(options)
                            .into(imageView);
                }
            }, 500);
            return convertView;
        }
    }
}
