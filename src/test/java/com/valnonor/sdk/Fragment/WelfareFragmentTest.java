/*
 * Covers the welfare tab's four pages: rebates and VIP rows with an activity list, gifts, and
 * servers. page() taps the tab, then radio button rad(index+1), and returns that child fragment's
 * view. Lists fill ten rows per page on scroll until the server has no more, after which a scroll
 * only shows a toast. Held tasks check that the gift list keeps the last sub-tab chosen, and that
 * a claim whose answer arrives after the center is destroyed does not crash.
 */
package com.valnonor.sdk.Fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ui.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

public class WelfareFragmentTest extends CenterTest {

    /**
     * Set by page(), so later steps can reach the welfare fragment's child pages.
     */
    WelfareFragment welfare;

    /** The welfare tab's page, after its radio button is tapped. */
    View page(int index) {
        tab(1);
        welfare = (WelfareFragment) frag(1);
        view(welfare.getView(), "rad" + (index + 1)).performClick();
        // rad1 to rad4 map to pager items 0 to 3; with index 2 the tap is on rad3.
        assertEquals(index, welfare.viewPager.getCurrentItem());
        return welfare.fragments.get(index).getView();
    }

    @Test
    public void fuLiShowsRebateAndVipRowsAndActivitiesPage() {
        openCenter(signIn(newAccount()));
        View fuli = page(0);
        // Only rows up to VIP4 show at first; show_lin expands to VIP5 and a second tap collapses
        // the list again.
        waitFor(() -> texts(fuli).contains("VIP4"));
        assertTrue(text(fuli, "fanli_content").getText().toString().contains("满100元返5%"));
        assertFalse(texts(fuli).contains("VIP5"));
        view(fuli, "show_lin").performClick();
        assertTrue(texts(fuli).containsAll(List.of("VIP5", "10000", "收起")));
        view(fuli, "show_lin").performClick();
        assertFalse(texts(fuli).contains("VIP5"));
        assertTrue(texts(fuli).contains("查看全部"));

        ListView activities = view(page(1), "list");
        waitFor(() -> activities.getAdapter().getCount() == 10);
        scrollToEnd(activities);
        waitFor(() -> activities.getAdapter().getCount() == 12);
        assertTrue(rows(activities).contains("活动12：累计充值送好礼"));
        scrollToEnd(activities);
        assertEquals("沒有更多数据", toast());
        // Row 1 opens the activity detail with id=2.
        shadowOf(activities).performItemClick(1);
        WebActivity page = started(center, WebActivity.class);
        assertEquals("http://api.sdkportal.example/sdkapicouponv2/activity/detail?id=2", shadowOf(page.webView).getLastLoadedUrl());

        // fuli_jump moves the center to tab 4, which must be a KefuFragment.
        view(fuli, "fuli_jump").performClick();
        waitFor(() -> frag(4) instanceof KefuFragment && center.selected == 4);
    }

    @Test
    public void giftsShowFourThenAllAndClaimedCodesCopy() {
        openCenter(signIn(newAccount()));
        ListView gifts = view(page(2), "list");
        // Collapsed, the list has four rows with the more row in position 3; expanding gives seven
        // rows with the more row in position 6, and tapping that one collapses back to four.
        waitFor(() -> gifts.getAdapter().getCount() == 4);
        View last = gifts.getAdapter().getView(3, null, gifts);
        assertEquals("查看全部", text(last, "more_text").getText().toString());
        view(last, "lin_more").performClick();
        assertEquals(7, gifts.getAdapter().getCount());
        assertTrue(rows(gifts).containsAll(List.of("节日礼包", "收起")));
        view(gifts.getAdapter().getView(6, null, gifts), "lin_more").performClick();
        assertEquals(4, gifts.getAdapter().getCount());

        // Claiming the first gift puts its code on the clipboard and adds a copy action to its
        // row; tapping the row opens a dialog showing the gift's name and that same code.
        view(gifts.getAdapter().getView(0, null, gifts), "gift_record").performClick();
        waitFor(() -> rows(gifts).contains("复制"));
        String code = clip(center);
        shadowOf(gifts).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(List.of("新手礼包", code)));
        click(dialog, "btn_copy");
        assertEquals("复制成功", toast());

        // This rad3 belongs to the gift page's own tabs, not to the welfare pager; that tab has
        // two rows and no more row.
        view(welfare.fragments.get(2).getView(), "rad3").performClick();
        waitFor(() -> rows(gifts).contains("VIP3尊享礼包"));
        assertEquals(2, gifts.getAdapter().getCount());
        assertFalse(rows(gifts).contains("查看全部"));
    }

    @Test
    public void giftsKeepToTheLastTabAndAClaimOutlivesTheCenter() {
        openCenter(signIn(newAccount()));
        ListView gifts = view(page(2), "list");
        waitFor(() -> gifts.getAdapter().getCount() == 4);
        // Both sub-tab requests are held and then run in order, yet the list must end up with the
        // rows of rad3, the last one tapped.
        List<Runnable> held = holdTasks();
        view(welfare.fragments.get(2).getView(), "rad2").performClick();
        view(welfare.fragments.get(2).getView(), "rad3").performClick();   // before the first tab's answer
        runHeld(held);
        waitFor(() -> rows(gifts).contains("VIP3尊享礼包"));
        assertEquals(2, gifts.getAdapter().getCount());

        // The claim is held and the center destroyed first, so its answer reaches a page that is
        // gone; nothing may throw.
        held = holdTasks();
        view(gifts.getAdapter().getView(0, null, gifts), "gift_record").performClick();
        centerController.pause().stop().destroy();   // the player leaves before the answer
        runHeld(held);
    }

    @Test
    public void serversPageToTheEndMarkerAndRefresh() throws Exception {
        openCenter(signIn(newAccount()));
        ListView list = view(page(3), "sever_list");
        ServerFragment servers = (ServerFragment) welfare.fragments.get(3);
        // The first page of ten rows mixes servers that are open and not yet open.
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertTrue(rows(list).containsAll(List.of("S15 服区", "未开服", "S6 服区", "已开服")));
        scrollToEnd(list);
        // The second page brings the list to 16 rows; the last one is an end marker with
        // item_server_li1 hidden and only its own text, while row 14 is still a server.
        waitFor(() -> list.getAdapter().getCount() == 16);
        assertEquals(View.GONE, view(list.getAdapter().getView(15, null, list), "item_server_li1").getVisibility());
        assertEquals(List.of("没有更多了"), texts(list.getAdapter().getView(15, null, list)));
        assertEquals(View.VISIBLE, view(list.getAdapter().getView(14, null, list), "item_server_li1").getVisibility());
        scrollToEnd(list);
        assertEquals("沒有更多数据", toast());

        // pulled down: SwipeRefreshLayout tells its listener once its spinner has animated, which needs drawing
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(servers.refreshLayout)).onRefresh();
        // Refresh empties the list at once, loads the first ten rows again and clears loadedAll,
        // so scrolling asks for more pages again.
        assertEquals(0, list.getAdapter().getCount());
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertFalse(servers.loadedAll);
    }
}
