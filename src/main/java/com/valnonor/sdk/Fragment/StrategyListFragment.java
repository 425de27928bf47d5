/*
 * Shows a paged list of strategy articles from ApiClient. Page 1 loads when the view is built with
 * no items, and the next page loads when the user scrolls to the bottom and stops. Results are
 * appended to items on the main thread, and tapping a row opens WebActivity with that row's
 * openurl. The scroll listener and the AsyncTask share page and loadedAll, and items outlives the
 * view, so a rebuilt view shows what was already fetched.
 */
package com.valnonor.sdk.Fragment;

import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.valnonor.sdk.domain.StrategyResult;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class StrategyListFragment extends Fragment {

    public View rootView;
    public ListView listView;
    /**
     * Final and created with the fragment, so it survives onCreateView running again; the adapter
     * reads it directly.
     */
    public final List<StrategyResult.ListsBean> items = new ArrayList<>();
    public StrategyAdapter adapter;

    /**
     * One-based page number; the scroll listener raises it before each request and a failed
     * request lowers it.
     */
    public int page = 1;

    /**
     * Set once a response's now_page equals its total_page; after that, reaching the bottom only
     * shows a toast.
     */
    public boolean loadedAll = false;

    public final void loadStrategies() {
        new AsyncTask<Void, Void, StrategyResult>() {
            @Override
            protected StrategyResult doInBackground(Void... voids) {
                // Runs on a background thread and reads page at that time; a null result counts as
                // a failed load in onPostExecute.
                return ApiClient.getInstance(getActivity()).getStrategyList(page);
            }


            @Override
            protected void onPostExecute(StrategyResult strategyResult) {
                super.onPostExecute(strategyResult);
                // On failure page is lowered so the next scroll asks for the same page again; it
                // is never taken below 1.
                if (strategyResult == null){
                    if (page > 1) {
                        page--;   // the failed page is asked again at the next scroll
                    }
                    return;
                }

                // Only an empty first page shows the empty-state image and text; an empty later
                // page shows nothing. The getActivity check stops the id lookups once the fragment
                // is detached.
                if (page == 1 && strategyResult.getLists() != null && strategyResult.getLists().size() == 0){
                    if (getActivity() == null){
                        return;
                    }
                    rootView.findViewById(MResource.getIdByName(getActivity(), "id", "tag_image")).setVisibility(View.VISIBLE);
                    rootView.findViewById(MResource.getIdByName(getActivity(), "id", "tag_text")).setVisibility(View.VISIBLE);
                }


                // Items are appended and the list redrawn only when the page has entries; an empty
                // page leaves loadedAll unchanged.
                if (strategyResult != null && strategyResult.getLists() != null && strategyResult.getLists().size() > 0){
                    items.addAll(strategyResult.getLists());
                    adapter.notifyDataSetChanged();
                    // For example now_page 4 with total_page 4 stops further loads.
                    if (strategyResult.getNow_page() == strategyResult.getTotal_page()) {
                        loadedAll = true;
                    }
                }

            }
        }.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MResource.getIdByName(getActivity(),"layout", "fragment_strategy_two"), container, false);

        listView = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "list"));
        adapter = new StrategyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes items directly, since the list holds no header rows or
                // marker entries.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title","  ");
                intent.putExtra("url", items.get(position).getOpenurl());
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set when the last row is visible so the load runs once, when scrolling stops.
            boolean scrollToBottom = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // E.g. first 7 plus 8 visible equals 15 total; totalItemCount > 0 keeps an empty
                // list from counting as at the bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    scrollToBottom = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollToBottom && scrollState == SCROLL_STATE_IDLE) {
                    if (!loadedAll) {
                        // E.g. page 1 becomes 2 before the task starts, so the request asks for
                        // the next page.
                        page++;
                        loadStrategies();
                    } else {
                        Toast.makeText(getActivity(),"沒有更多数据",Toast.LENGTH_SHORT).show();
                    }
                    scrollToBottom = false;
                }
            }
        });

        if (items.isEmpty()) {   // a view made again keeps the pages already loaded
            loadStrategies();
        }

        return rootView;
    }

    public class StrategyAdapter extends BaseAdapter {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row; convertView is not used.
            View v = View.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "strategy_item"), null);

            TextView titleText = v.findViewById(MResource.getIdByName(getActivity(),"id","title"));
            titleText.setText(items.get(position).getPost_title());

            TextView timeText = v.findViewById(MResource.getIdByName(getActivity(),"id","time"));
            timeText.setText("发布时间:"+items.get(position).getPost_date());


            //代码设置圆角图片
            RequestOptions requestOptions = new RequestOptions();
            // The named drawable is shown when the image fails to load, and corners are rounded
            // with a 30 pixel radius.
            requestOptions.error(MResource.getIdByName(getActivity(), "drawable", "valnonor_deta")).transform(new RoundedCorners(30));
            ImageView imageViewContained = v.findViewById(MResource.getIdByName(getActivity(), "id", "image"));
            Glide.with(getActivity()).load(items.get(position).getPic1()).apply(requestOptions).into(imageViewContained);

            return v;
        }
    }
}
