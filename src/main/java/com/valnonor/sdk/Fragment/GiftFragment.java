/*
 * Shows a tabbed gift list with a four-item preview and a toggle to show all, and lets the user
 * copy a claimed code or claim a new one. Each tab change clears both lists, resets the adapter
 * flags and calls loadGifts, which fetches the gifts for tabType in the background, putting the
 * first four in shownGifts and every entry in allGifts. GiftAdapter renders whichever list it
 * currently points to; the toggle on its last row calls ToggleListener, which swaps the adapter
 * between the two lists. claimGift requests a code, copies it to the clipboard and reloads the
 * current tab.
 */
package com.valnonor.sdk.Fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.view.GiftDialog;

import java.util.ArrayList;
import java.util.List;

public class GiftFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    private View rootView;

    private RadioGroup tabGroup;
    private ListView giftList;
    private GiftAdapter adapter;
    /**
     * Selected tab, 0 to 2 for rad1 to rad3; loadGifts sends it with the request and checks it
     * again when the answer arrives.
     */
    private int tabType = 0;

    /**
     * Both lists are reused and cleared in place, and the adapter holds a reference to one of
     * them, so clearing empties the visible list once notifyDataSetChanged runs.
     */
    private final List<GiftResult.JarrayBean> shownGifts = new ArrayList<>();
    private final List<GiftResult.JarrayBean> allGifts = new ArrayList<>();

    /**
     * Receives the adapter's current expanded flag when the toggle is tapped, so the handler
     * switches to the opposite state.
     */
    private interface ToggleListener {
        void onToggle(boolean expanded);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_gift"), container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        tabGroup = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "radG"));
        tabGroup.setOnCheckedChangeListener(this);

        giftList = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "list"));
        giftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item comes from the list the adapter shows now, so the position matches
                // whether the preview or the full list is on screen.
                GiftDialog dialog = new GiftDialog(getActivity(), adapter.getItems().get(position));
                dialog.show();
            }
        });
        adapter = new GiftAdapter(shownGifts, new ToggleListener() {
            @Override
            public void onToggle(boolean expanded) {
                // Expanded means the full list is showing, so the tap returns to the four-item
                // preview; otherwise it switches to allGifts. notifyDataSetChanged redraws the
                // rows and with them the toggle label.
                if (expanded) {
                    adapter.setItems(shownGifts);
                    adapter.setExpanded(false);
                } else {
                    adapter.setItems(allGifts);
                    adapter.setExpanded(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        giftList.setAdapter(adapter);

        loadGifts();
    }

    private void loadGifts() {
        // Captured so onPostExecute can compare the tab the request was made for with the tab
        // selected when it finishes.
        final int requestedType = tabType;
        new AsyncTask<Void, Void, GiftResult>() {
            @Override
            protected GiftResult doInBackground(Void... voids) {
                return ApiClient.getInstance(getActivity()).getGiftList(requestedType);
            }

            @Override
            protected void onPostExecute(GiftResult giftResult) {
                super.onPostExecute(giftResult);
                if (requestedType != tabType) {
                    return;   // an earlier tab's answer, come after the tab changed
                }

                // A null, missing or empty list leaves both lists as they were cleared, so the
                // list stays empty.
                if (giftResult != null && giftResult.getJarray() != null && giftResult.getJarray().size() > 0) {
                    int i;
                    // Takes at most the first four entries: with ten entries it adds indices 0 to
                    // 3 and breaks at 4; with two it adds both.
                    for (i = 0; i < giftResult.getJarray().size(); i++) {
                        if (i < 4)
                            shownGifts.add(giftResult.getJarray().get(i));
                        else
                            break;
                    }

                    // More than four entries means the preview is partial, which makes the last
                    // row show the toggle; tab changes and claims set the flag back to true before
                    // loading.
                    if (giftResult.getJarray().size() > 4) {
                        adapter.setFitsInPreview(false);
                    }

                    // Every load ends in the collapsed preview, while allGifts gets the full list
                    // in response order.
                    adapter.setItems(shownGifts);
                    allGifts.addAll(giftResult.getJarray());
                    adapter.notifyDataSetChanged();
                }


            }
        }.execute();


    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Each branch acts only when the checked button differs from the current tab, so checking
        // the same tab again does not reload; the three branches differ only in the tab number.
        if (checkedId == MResource.getIdByName(getActivity(), "id", "rad1"))
            if (tabType != 0) {
                // Lists are cleared and the adapter refreshed before the request, so the old tab's
                // items disappear at once instead of staying until the answer arrives.
                shownGifts.clear();
                allGifts.clear();
                tabType = 0;
                adapter.setFitsInPreview(true);
                adapter.setExpanded(false);
                adapter.notifyDataSetChanged();
                loadGifts();
            }

        if (checkedId == MResource.getIdByName(getActivity(), "id", "rad2"))
            if (tabType != 1) {
                shownGifts.clear();
                allGifts.clear();
                tabType = 1;
                adapter.setFitsInPreview(true);
                adapter.setExpanded(false);
                adapter.notifyDataSetChanged();
                loadGifts();
            }

        if (checkedId == MResource.getIdByName(getActivity(), "id", "rad3"))
            if (tabType != 2) {
                shownGifts.clear();
                allGifts.clear();
                tabType = 2;
                adapter.setFitsInPreview(true);
                adapter.setExpanded(false);
                adapter.notifyDataSetChanged();
                loadGifts();
            }
    }

    private class GiftAdapter extends BaseAdapter {

        private final ToggleListener listener;
        /**
         * Whether items currently points at allGifts; it sets the toggle label and arrow and is
         * passed to ToggleListener.
         */
        private boolean expanded = false;
        /**
         * True while every entry fits in the four-item preview; false makes the last row show
         * lin_more.
         */
        private boolean fitsInPreview = true;

        public List<GiftResult.JarrayBean> getItems() {
            return items;
        }

        public void setItems(List<GiftResult.JarrayBean> items) {
            this.items = items;
        }

        public void setFitsInPreview(boolean fitsInPreview) {
            this.fitsInPreview = fitsInPreview;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        private List<GiftResult.JarrayBean> items;

        public GiftAdapter(List<GiftResult.JarrayBean> items, ToggleListener listener) {
            this.items = items;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // The count follows whichever list is set, so swapping lists changes the row count
            // after notifyDataSetChanged.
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
            // A fresh row is inflated on every call and the recycled view is ignored, so no
            // listener or visibility from an earlier row carries over.
            convertView = View.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "gift_item"), null);

            //设置查看全部或收起
            if (position == items.size() - 1 && !fitsInPreview) {
                // Only the last row of the current list shows lin_more, and only when not every
                // entry fits in the preview: the fourth row in the preview, the final entry in the
                // full list.
                LinearLayout linearLayout = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "lin_more"));
                linearLayout.setVisibility(View.VISIBLE);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onToggle(expanded);
                    }
                });

            }

            // Label and arrow are set on every row, though only the last row makes lin_more
            // visible.
            TextView more_text = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "more_text"));
            ImageView more_image = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "more_image"));
            if (expanded) {
                more_text.setText("收起");
                more_image.setRotation(270);
            } else {
                more_text.setText("查看全部");
                more_image.setRotation(90);
            }


            TextView nameView = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "gift_name"));
            nameView.setText(items.get(position).getName());


            TextView contentView = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "gift_content"));
            contentView.setText(items.get(position).getExcerpt());

            TextView timeView = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "gift_time"));
            timeView.setText("有效期至:" + items.get(position).getEnd_time());

            TextView giftRecord = convertView.findViewById(MResource.getIdByName(getActivity(), "id", "gift_record"));


            // Status "1" makes the button copy the item's code; any other status makes it a claim
            // button. Tint and text color change only from API 21 onward, where
            // setBackgroundTintList exists.
            if (items.get(position).getStatus().equals("1")) {
                giftRecord.setText("复制");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    giftRecord.setBackgroundTintList(ColorStateList.valueOf(android.graphics.Color.parseColor("#999999")));
                    giftRecord.setTextColor(android.graphics.Color.parseColor("#000000"));
                }
                giftRecord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager cbm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cbm.setPrimaryClip(ClipData.newPlainText("simple text", items.get(position).getCode()));
                        Toast.makeText(getActivity(), "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
                    }
                });

            } else {
                giftRecord.setText("领取");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    giftRecord.setBackgroundTintList(ColorStateList.valueOf(android.graphics.Color.parseColor("#6137E7")));
                    giftRecord.setTextColor(android.graphics.Color.parseColor("#ffffff"));
                }
                giftRecord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The id is turned into a string by concatenation with an empty string.
                        claimGift(items.get(position).getId() + "");

                    }
                });
            }

            return convertView;
        }

    }

    /**
     * Claims one gift by id in the background; on success the returned code is copied and the tab
     * reloads, otherwise the message in B is shown.
     */
    public void claimGift(final String id) {

        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return ApiClient.getInstance(getActivity()).receiveGift(id);
            }

            @Override
            protected void onPostExecute(ABCResult giftCodeResult) {
                super.onPostExecute(giftCodeResult);
                // The fragment may have detached while the request ran; without an activity there
                // is no clipboard or toast context.
                if (getActivity() == null) return;
                // A value of "1" in A marks success, and C then holds the code that goes to the
                // clipboard.
                if (giftCodeResult != null && giftCodeResult.getA().equals("1")) {
                    ClipboardManager cbm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cbm.setPrimaryClip(ClipData.newPlainText("simple text", giftCodeResult.getC()));

                    Toast.makeText(getActivity(), "礼包领取成功,已经复制到剪贴板，请尽快使用", Toast.LENGTH_LONG).show();
                    // The same reset as a tab change, then a reload of the same tab, so the list
                    // is redrawn from fresh data.
                    shownGifts.clear();
                    allGifts.clear();
                    adapter.setFitsInPreview(true);
                    adapter.setExpanded(false);
                    adapter.notifyDataSetChanged();
                    loadGifts();
                } else if (giftCodeResult != null && giftCodeResult.getB() != null) {
                    Toast.makeText(getActivity(), giftCodeResult.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();


    }
}
