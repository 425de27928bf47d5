/*
 * Hosts two child pages in a ViewPager, a StrategyListFragment and a CommentFragment, and keeps a
 * two-option RadioGroup in step with the current page. Checking a radio button moves the pager,
 * and a page change checks the matching button, so either control drives the other.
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

public class StrategyFragment extends Fragment{
    public View rootView;
    public ViewPager viewPager;
    /**
     * Filled in initViews; the pager adapter returns these same instances by position.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    public RadioGroup radioGroup;

    public final void initViews(){
        viewPager = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "viewPager"));
        radioGroup = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "RadG"));
        //监听RadioGroup控件
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids are resolved by name on each change: rad1 maps to page 0 and rad2 to page 1,
                // and any other id leaves the pager where it is.
                if (checkedId == MResource.getIdByName(getActivity(),"id","rad1")) {
                    //如果选择第一项，显示一个Fragment页面
                    viewPager.setCurrentItem(0);	//ViewPager切换Fragment
                }
                if (checkedId == MResource.getIdByName(getActivity(),"id","rad2")) {
                    //如果选择第二项，显示另一个Fragment页面
                    viewPager.setCurrentItem(1);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every position other than 0 checks rad2, which matches the two-page list built
                // below.
                if (position == 0){
                    radioGroup.check(MResource.getIdByName(getActivity(),"id","rad1"));
                }else {
                    radioGroup.check(MResource.getIdByName(getActivity(),"id","rad2"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Clearing first keeps the list at two entries if initViews runs again for a new view.
        fragments.clear();
        fragments.add(new StrategyListFragment());
        fragments.add(new CommentFragment());

        // Built on the child fragment manager, so the pages are children of this fragment.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MResource.getIdByName(getActivity(),"layout","fragment_strategy"), container, false);
        initViews();
        return rootView;
    }

}
