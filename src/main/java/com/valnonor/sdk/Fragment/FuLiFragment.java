/*
 * Shows a benefits screen: one background request fills a rebate text, a list of VIP rows and a
 * box text, and two tap targets expand or collapse those sections. onCreateView binds views by
 * resource name through MResource, then starts loadFuLi. The onPostExecute of loadFuLi fills the
 * views on the main thread and, through addVipViews, puts up to four VIP rows into vipContainer.
 * onClick toggles each section with the expanded and fuliExpanded flags, and relies on vipAdapter
 * and topHeight having been set by the load.
 */
package com.valnonor.sdk.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.FuLiResult;
import com.valnonor.sdk.ui.UserCencerActivity;
import com.valnonor.sdk.ui.VipAdapter;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

public class FuLiFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private TextView allText;
    private ImageView statusImage;//状态图片

    private LinearLayout vipContainer;

    private VipAdapter vipAdapter;
    private LinearLayout showLayout;

    /**
     * Row height copied from the lin_top child of vipContainer onto every VIP row, so added rows
     * match it; it stays 0 until addVipViews runs.
     */
    private int topHeight = 0;

    private TextView fanliContent;

    private LinearLayout fuliShowLayout;
    private TextView fuliAllText;
    private ImageView fuliStatusImage;
    private TextView fuliContent;


    /**
     * Whether the VIP rows beyond the fourth are currently in vipContainer; fuliExpanded tracks
     * the box text the same way.
     */
    private boolean expanded = false;
    private boolean fuliExpanded = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are looked up at run time by type and name through MResource.
        rootView = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_fu_li"), container, false);
        statusImage = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "status_image"));
        allText = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "all_text"));
        showLayout = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "show_lin"));
        vipContainer = rootView.findViewById(MResource.getIdByName(getContext(), "id", "lin_vip"));
        fanliContent = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "fanli_content"));

        fuliShowLayout = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "fuli_show_lin"));
        fuliAllText = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "fuli_all_text"));
        fuliStatusImage = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "fuli_status_image"));
        fuliContent = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "fuli_content"));


        // A tap on fuli_jump asks UserCencerActivity to switch to tab index 4.
        rootView.findViewById(MResource.getIdByName(getActivity(), "id", "fuli_jump")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCencerActivity.selectTab(4);
            }
        });

        // The request starts each time the view is created, so a recreated view sends a new
        // request.
        loadFuLi();

        return rootView;
    }

    private void loadFuLi() {

        new AsyncTask<Void, Void, FuLiResult>() {
            @Override
            protected FuLiResult doInBackground(Void... voids) {

                // Runs off the main thread; a null result is handled in onPostExecute, which then
                // leaves the views as inflated.
                return ApiClient.getInstance(getActivity()).getFuLi();

            }

            @Override
            protected void onPostExecute(FuLiResult fuLiResult) {
                super.onPostExecute(fuLiResult);

                // When the result or its C part is null nothing is filled and neither toggle gets
                // a click listener.
                if (fuLiResult != null && fuLiResult.getC() != null) {

                    fanliContent.setText(fuLiResult.getC().getFanli());

                    if (fuLiResult.getC().getVipList() != null && fuLiResult.getC().getVipList().size() > 0) {
                        // The adapter builds one view per VIP entry; addVipViews and onClick index
                        // into that same list, so it must exist before either runs.
                        vipAdapter = new VipAdapter(getActivity(), fuLiResult.getC().getVipList());


                        addVipViews(fuLiResult);

                        //没有更多
                        if (fuLiResult.getC().getVipList().size() <= 4) {
                            // With four or fewer entries every row is already shown, so the arrow
                            // is hidden and show_lin gets no listener.
                            allText.setText("没有更多数据");
                            statusImage.setVisibility(View.GONE);
                        } else {
                            //展开
                            showLayout.setOnClickListener(FuLiFragment.this);
                        }
                    } else {
                        // An empty or missing list hides the whole VIP block.
                        vipContainer.setVisibility(View.GONE);
                    }

                    fuliContent.setText(fuLiResult.getC().getBox_content());
                    // The line count decides the box section: more than three lines hides
                    // fuli_show_lin, otherwise the toggle is wired and the text is clamped to
                    // three lines.
                    if (fuliContent.getLineCount() > 3) {
                        fuliShowLayout.setVisibility(View.GONE);
                    } else {
                        fuliShowLayout.setOnClickListener(FuLiFragment.this);
                        fuliContent.setMaxLines(3);
                    }


                }


            }
        }.execute();

    }

    private void addVipViews(FuLiResult fuLiResult) {
        // Skipped when the fragment is detached, because the id lookup needs a context.
        if (getActivity() != null) {
            // Read when the data arrives; every added row then takes this same height.
            topHeight = vipContainer.findViewById(MResource.getIdByName(getActivity(), "id", "lin_top")).getHeight();
            for (int i = 0; i < vipAdapter.getViews().size(); i++) {
                if (i < 4) {
                    // Row i goes to index i + 1, so index 0 keeps the child already there; with
                    // seven entries rows 0 to 3 land at indices 1 to 4 here and rows 4 to 6 are
                    // left for onClick.
                    vipContainer.addView(vipAdapter.getViews().get(i), i + 1);
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) vipAdapter.getViews().get(i).getLayoutParams();
                    p.height = topHeight;
                    vipAdapter.getViews().get(i).setLayoutParams(p);
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both checks run on every tap; only the one whose id matches the tapped view acts.
        if (view.getId() == showLayout.getId()) {
            if (expanded) {
                allText.setText("查看全部");
                // Rotation 90 is the collapsed arrow and 270 the expanded one; the box section
                // uses the same pair.
                statusImage.setRotation(90);
                expanded = false;
                // Extra rows sit at index 5 onward, and each removal shifts the next one into
                // index 5, so removing index 5 once per extra row clears them; seven entries run
                // this three times.
                for (int i = 4; i < vipAdapter.getViews().size(); i++) {
                    vipContainer.removeViewAt(5);
                }
            } else {
                statusImage.setRotation(270);
                allText.setText("收起");
                for (int i = 4; i < vipAdapter.getViews().size(); i++) {

                    // Extra row i goes to index i + 1, right after the four preview rows at 1 to
                    // 4, with the same height topHeight.
                    vipContainer.addView(vipAdapter.getViews().get(i), i + 1);
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) vipAdapter.getViews().get(i).getLayoutParams();
                    p.height = topHeight;
                    vipAdapter.getViews().get(i).setLayoutParams(p);

                }
                expanded = true;
            }
        }


        if (view.getId() == fuliShowLayout.getId()) {

            if (fuliExpanded) {
                fuliAllText.setText("查看全部");
                fuliStatusImage.setRotation(90);
                fuliExpanded = false;
                fuliContent.setMaxLines(3);
            } else {
                fuliStatusImage.setRotation(270);
                fuliAllText.setText("收起");
                // A 100-line limit serves as the expanded state; collapsing returns to three
                // lines.
                fuliContent.setMaxLines(100);
                fuliExpanded = true;
            }

        }


    }
}
