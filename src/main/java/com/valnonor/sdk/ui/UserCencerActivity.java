/*
 * Hosts five tab fragments in one container and switches between them in a single fragment
 * transaction. Tab views are looked up by the names "tab_0" to "tab_4", and the fragments are
 * tagged "tab0" to "tab4". The static current field points at the live instance, so code outside
 * the activity can switch tabs through selectTab. onDestroy clears that field only while it still
 * points at this instance.
 */
package com.valnonor.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valnonor.sdk.Fragment.KefuFragment;
import com.valnonor.sdk.Fragment.StrategyFragment;
import com.valnonor.sdk.Fragment.TaskFragment;
import com.valnonor.sdk.Fragment.UserCenterFragment;
import com.valnonor.sdk.Fragment.WelfareFragment;
import com.valnonor.sdk.util.MResource;

/**
 * The user center: 个人中心, 福利, 攻略, 任务, 客服 tabs over a bottom bar. Each tab's fragment is
 * created once and then shown or hidden, so all stay added (results and onResume reach them).
 */
public class UserCencerActivity extends FragmentActivity {

    /**
     * The most recently created instance. selectTab reads it and does nothing while it is null.
     */
    private static UserCencerActivity current;

    public final View[] tabs = new View[5];
    /**
     * Starts at -1 so the first showTab(0) call from onCreate gets past the equality check in
     * showTab.
     */
    public int selected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "ui_activity_user_center"));
        current = this;
        for (int i = 0; i < tabs.length; i++) {
            // A final copy of i, so each listener captures the value it had in its own iteration.
            final int index = i;
            // The layout must hold views named tab_0 to tab_4, matching the five slots of tabs.
            tabs[i] = findViewById(MResource.getIdByName(this, "id", "tab_" + i));
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        showTab(0);
    }

    /** Switches the user center that is showing to this tab (0 个人中心 ... 4 客服). */
    public static void selectTab(int index) {
        // Does nothing when no user center has been created yet or the last one has been
        // destroyed.
        if (current != null) {
            current.showTab(index);
        }
    }

    public final void showTab(int index) {
        // Tapping the tab already shown, or selecting it again, leaves the fragments alone.
        if (index == selected) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // Fragments are found by tag rather than kept in fields, so ones the FragmentManager
            // already holds, such as after the activity is recreated, are shown instead of added
            // twice. An index outside 0 to 4 matches no tab, so every fragment is hidden and none
            // is added.
            Fragment f = fm.findFragmentByTag("tab" + i);
            if (i == index) {
                if (f == null) {
                    // A tab's first visit builds its fragment and adds it under "tab" plus the
                    // index. For example, showTab(2) adds a StrategyFragment tagged "tab2", and a
                    // later showTab(0) only hides it.
                    ft.add(MResource.getIdByName(this, "id", "container"), newTab(i), "tab" + i);
                } else {
                    ft.show(f);
                }
            } else if (f != null) {
                ft.hide(f);
            }
            // Every tab view is updated on each call, so only the chosen one is marked selected.
            tabs[i].setSelected(i == index);
        }
        ft.commit();
        selected = index;
    }

    /**
     * Indexes 1 to 4 map to their own fragments; 0 and any other value build a UserCenterFragment.
     */
    private Fragment newTab(int index) {
        switch (index) {
            case 1:
                return new WelfareFragment();
            case 2:
                return new StrategyFragment();
            case 3:
                return new TaskFragment();
            case 4:
                return new KefuFragment();
            default:
                return new UserCenterFragment();
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced current before this one's onDestroy runs, so
        // the field is cleared only when it still points here.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
