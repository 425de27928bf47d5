/*
 * Hosts four child pages in a ViewPager, keeps a four-option RadioGroup matched to the current
 * page, and has a back control that finishes the activity. Radio ids rad1 to rad4 map to pages 0
 * to 3, in the order FuLiFragment, ActivityListFragment, GiftFragment, ServerFragment, and each
 * page change checks the matching button. The offscreen limit of 4 keeps every page's view alive,
 * so switching pages does not rebuild their views; a rebuilt ServerFragment view would start a
 * fresh load.
 */
package com.valnonor.sdk.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class WelfareFragment extends Fragment {

    public View rootView;
    /**
     * Built in initViews over fragments and attached to the pager.
     */
    public FragmentPagerAdapter adapter;

    public ViewPager viewPager;
    public RadioGroup radioGroup;
    public final List<Fragment> fragments = new ArrayList<>();
    public final void initViews(){

        rootView.findViewById(MResource.getIdByName(getContext(), "id", "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity.
                getActivity().finish();
            }
        });

        // viewPager is assigned further down; the listener reads it only when a check changes.
        radioGroup = rootView.findViewById(MResource.getIdByName(getContext(), "id", "radG"));
        //监听RadioGroup控件
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == MResource.getIdByName(getActivity(),"id","rad1")) {
                    //如果选择第一项，显示一个Fragment页面
                    viewPager.setCurrentItem(0);	//ViewPager切换Fragment
                }
                if (checkedId == MResource.getIdByName(getActivity(),"id","rad2")) {
                    //如果选择第二项，显示另一个Fragment页面
                    viewPager.setCurrentItem(1);
                }
                if (checkedId == MResource.getIdByName(getActivity(),"id","rad3")) {
                    //如果选择第三项，显示另一个Fragment页面
                    viewPager.setCurrentItem(2);
                }
                if (checkedId == MResource.getIdByName(getActivity(),"id","rad4")) {
                    //如果选择第四项，显示另一个Fragment页面
                    viewPager.setCurrentItem(3);
                }
            }
        });

        viewPager = rootView.findViewById(MResource.getIdByName(getContext(), "id", "viewPager"));
        // A limit of 4 with four pages keeps all of them in memory once created.
        viewPager.setOffscreenPageLimit(4);
        // Clearing first keeps exactly four entries if initViews runs again for a new view.
        fragments.clear();
        fragments.add(new FuLiFragment());
        fragments.add(new ActivityListFragment());
        fragments.add(new GiftFragment());
        fragments.add(new ServerFragment());

        adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(adapter);

        // Each position checks its button, so a swipe updates the radio row as well.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 3 check nothing; with four pages none occur.
                if (position == 0){
                    radioGroup.check(MResource.getIdByName(getActivity(),"id","rad1"));
                }
                if (position == 1){
                    radioGroup.check(MResource.getIdByName(getActivity(),"id","rad2"));
                }
                if (position == 2){
                    radioGroup.check(MResource.getIdByName(getActivity(),"id","rad3"));
                }
                if (position == 3){
                    radioGroup.check(MResource.getIdByName(getActivity(),"id","rad4"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_welfare"), container, false);
        initViews();
        return rootView;
    }
}
