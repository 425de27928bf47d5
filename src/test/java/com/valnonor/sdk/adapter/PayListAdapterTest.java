/*
 * Tests PayListAdapter on its own: that exactly one pay type is selected at a time and how a row
 * shows a balance, and that asking for more rows on a long list calls the callback once and leaves
 * the footer in sight.
 */
package com.valnonor.sdk.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.valnonor.sdk.SdkTest;
import com.valnonor.sdk.domain.PayListResult.DataData.ListsData;
import com.valnonor.sdk.util.MResource;

import org.junit.Test;

import java.util.Arrays;

public class PayListAdapterTest extends SdkTest {

    @Test
    public void selectsExactlyOnePayType() {
        ListView lv = new ListView(RuntimeEnvironment.getApplication());
        PayListAdapter adapter = new PayListAdapter();
        lv.setAdapter(adapter);
        // Gson reads this single-quoted JSON into three rows; only the second row has a balance
        // (yue).
        adapter.setItems(Arrays.asList(new Gson().fromJson("[{name:'支付宝'},{name:'平台币',yue:'12'},{name:'微信'}]", ListsData[].class)));
        assertNull(adapter.getSelectedItem());
        adapter.selectItem(1);
        // Selecting row 2 after row 1 moves the selection, so only row 2's iv_selector is drawn
        // selected.
        adapter.selectItem(2);
        assertEquals("微信", adapter.getSelectedItem().getName());
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 2, adapter.getView(i, null, lv).findViewById(MResource.getIdByName(lv.getContext(), "id", "iv_selector")).isSelected());
        }
        // The balance row shows one text that joins its name with the balance 12.
        assertEquals(Arrays.asList("平台币（余额：12）"), texts(adapter.getView(1, null, lv)));
    }

    @Test
    public void loadMoreOnALongListKeepsTheFooterInSight() {
        // The list is set as an activity's content so that it is attached to a window and measure
        // and layout take effect.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView lv = new ListView(activity);
        activity.setContentView(lv);
        PayListAdapter adapter = new PayListAdapter();
        lv.setAdapter(adapter);
        int[] asked = {0};
        adapter.enableLoadMore(lv, () -> asked[0]++);
        ListsData[] rows = new ListsData[150];
        // Arrays.fill puts the same object in all 150 slots; that is enough here because only the
        // row count matters.
        Arrays.fill(rows, new Gson().fromJson("{name:'支付宝'}", ListsData.class));
        adapter.setItems(Arrays.asList(rows));
        layout(lv);
        AbsListView.OnScrollListener scroll = shadowOf(lv).getOnScrollListener();
        // First 140, ten visible and 150 in all reports the end as reached, and the idle state
        // then makes the adapter ask for more exactly once.
        scroll.onScroll(lv, 140, 10, 150);
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        layout(lv);
        assertEquals(1, asked[0]);
        // Position 150 is one past the last row's index 149, so the list has scrolled to show the
        // row beyond the items.
        assertEquals(150, lv.getLastVisiblePosition());   // the footer
    }

    static void layout(ListView lv) {
        // A fixed 480 by 800 size gives the list real child positions, so getLastVisiblePosition
        // has a value to report.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
    }
}
