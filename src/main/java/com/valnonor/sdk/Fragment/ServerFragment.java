/*
 * Shows a paged list of server entries fetched through ApiClient. Pull-to-refresh restarts at page
 * 1, and scrolling to the bottom fetches the next page. onCreateView inflates the layout, wires
 * views and listeners in initViews, starts the first load, then attaches the adapter; initViews
 * has to come first because it creates servers and serverAdapter, which loadServers and the
 * adapter use. The scroll and refresh listeners change page and loadedAll, the AsyncTask reads
 * page in the background, and results are added to servers on the main thread. After the last page
 * an end marker entry is appended, and later scrolls only show a toast.
 */
package com.valnonor.sdk.Fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ServerResult;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class ServerFragment extends Fragment implements View.OnClickListener {


    /**
     * Set when a response reports its current page at or past the total page; the scroll listener
     * then stops asking for pages until a refresh clears it.
     */
    public boolean loadedAll = false;
    /**
     * One-based page number sent to the server; raised before each scroll load and lowered again
     * when that load fails.
     */
    public int page = 1;
    /**
     * Sent with every list request alongside the page number.
     */
    public final String typeCode = "1";
    /**
     * Backing list for the adapter; holds the fetched entries plus, after the last page, one entry
     * with isOver set.
     */
    public List<ServerResult.ListsBean> servers;
    public ServerAdapter serverAdapter;

    public View rootView;
    public ListView serverList;//列表

    /**
     * Both text views are shown in place of the list when a response has auto equal to 1, and
     * hidden otherwise.
     */
    public TextView textDong;
    public TextView textDong2;

    // 初始化视图、下拉刷新和滚动加载
    public void initViews() {
        // Views are found by resource name through MResource, which resolves the numeric id at run
        // time.
        textDong = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "text_dong"));
        textDong2 = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "text_dong2"));
        serverList = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "sever_list"));

        refreshLayout = rootView.findViewById(MResource.getIdByName(getActivity(),"id","swipeRefreshLayout"));
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and resetting page and loadedAll makes the next response start
                // again from page 1; notifying first empties the visible list, end marker
                // included.
                servers.clear();
                loadedAll = false;
                page = 1;
                serverAdapter.notifyDataSetChanged();
                loadServers();
                // The spinner is stopped at once; it does not wait for the AsyncTask to finish.
                refreshLayout.setRefreshing(false);
            }

        });  //下拉刷新时从第一页重新加载

        // Created here so the listeners and loadServers have a list to use; the refresh listener
        // only touches it when it fires, which is after this line.
        servers = new ArrayList<>();

        serverAdapter = new ServerAdapter();
        serverList.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Remembers that the last row came into view, so the load waits until scrolling stops
            // and runs once per arrival at the bottom.
            boolean scrollToBottom = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible row is the last item, e.g. first 10 plus 5 visible
                // equals 15 total; the totalItemCount check skips the empty list, where 0 + 0 ==
                // 0.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    scrollToBottom = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollToBottom && scrollState == SCROLL_STATE_IDLE) {
                    if (!loadedAll) {
                        // page is raised before the request so the task sends the next number,
                        // e.g. 1 becomes 2; if that load fails onPostExecute lowers it back.
                        page++;
                        loadServers();
                    } else {
                        Toast.makeText(getActivity(),"沒有更多数据",Toast.LENGTH_SHORT).show();
                    }
                    scrollToBottom = false;
                }
            }
        });
    }

    public SwipeRefreshLayout refreshLayout;

    public void loadServers() {

        // The request runs on a background thread; onPostExecute runs on the main thread, so list
        // and view changes happen there.
        new AsyncTask<Void, Void, ServerResult>(){

            @Override
            protected ServerResult doInBackground(Void... voids) {
                try {
                    // page is read when the background work runs, and any exception yields null,
                    // which onPostExecute treats as a failed load.
                    return ApiClient.getInstance(getActivity()).getServerList(page + "",typeCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            @Override
            protected void onPostExecute(ServerResult serverResult) {
                super.onPostExecute(serverResult);
                // On failure nothing is added; page 1 is left as is because there is no earlier
                // page to go back to.
                if (serverResult == null){
                    if (page > 1) {
                        page--;   // the failed page is asked again at the next scroll
                    }
                    return;
                }
                if (serverResult.getLists() != null && serverResult.getLists().size() != 0){
                    servers.addAll(serverResult.getLists());
                }
                serverAdapter.notifyDataSetChanged();
                // For example now_page 3 with total_page 3 marks the list complete; >= also covers
                // a now_page past total_page.
                if (serverResult.getNow_page() >= serverResult.getTotal_page()){
                    loadedAll = true;
                    // An empty entry with isOver set becomes the last row; getView hides its
                    // content instead of reading its fields.
                    ServerResult.ListsBean endMarker = new ServerResult.ListsBean();
                    endMarker.isOver = true;
                    servers.add(endMarker);
                    serverAdapter.notifyDataSetChanged();
                }
                // auto decides which views show: 1 hides the list and shows both text views, any
                // other value shows the list.
                if (serverResult.getAuto() == 1){
                    serverList.setVisibility(View.GONE);
                    textDong.setVisibility(View.VISIBLE);
                    textDong2.setVisibility(View.VISIBLE);
                }else {
                    textDong.setVisibility(View.GONE);
                    textDong2.setVisibility(View.GONE);
                    serverList.setVisibility(View.VISIBLE);
                }
            }
        }.execute();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run after inflation since it searches rootView; the adapter is set after
        // the load starts, but results only arrive later on the main thread, by which time it is
        // attached.
        rootView = inflater.inflate(MResource.getIdByName(getActivity(),"layout","fragment_server"), container, false);
        initViews();
        loadServers();
        serverList.setAdapter(serverAdapter);
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Adapter over servers; item ids are simply positions.
     */
    public class ServerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return servers.size();
        }

        @Override
        public Object getItem(int position) {
            return servers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call; convertView is not reused.
            View itemView = View.inflate(getContext(), MResource.getIdByName(getActivity(),"layout","valnonor_server_item"), null);

            TextView server_btn = itemView.findViewById(MResource.getIdByName(getActivity(), "id", "item_server_btn"));
            TextView time_hour = itemView.findViewById(MResource.getIdByName(getActivity(), "id", "item_time_hour"));
            TextView server_number = itemView.findViewById(MResource.getIdByName(getActivity(), "id", "item_server_number"));
            TextView divider = itemView.findViewById(MResource.getIdByName(getActivity(), "id", "item_server_xian"));
            LinearLayout rowLayout = itemView.findViewById(MResource.getIdByName(getActivity(), "id", "item_server_li1"));

            // The end marker keeps its row but hides the divider and the content layout, so it
            // adds no visible server entry.
            if (servers.get(position).isOver){
                divider.setVisibility(View.GONE);
                rowLayout.setVisibility(View.GONE);
            }else {
                // Status "1" shows the opened label on a grey tint; any other status shows the
                // not-yet-opened label on a purple tint.
                if (servers.get(position).getStatus().equals("1")){
                    server_btn.setText("已开服");
                    server_btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#BFBFBF")));
                }else {
                    server_btn.setText("未开服");
                    server_btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#6137E7")));
                }

                // Time and name are set only when present; otherwise the row keeps the text the
                // layout defines.
                if (servers.get(position).getHour() != null){
                    time_hour.setText(servers.get(position).getDay() + " " + servers.get(position).getHour());
                }
                if (servers.get(position).getServername() != null){
                    server_number.setText(servers.get(position).getServername() + "区");
                }

            }

            return itemView;
        }
    }

}
