/*
 * Drives the strategy tab of the user center through its two pages: the article list, which the
 * server fills ten rows at a time, and the comment page with its send, emoji, sort, like and reply
 * flows. Each test signs in a fresh account, opens the center, taps views looked up by resource
 * name and runs the main looper until the answers arrive. holdTasks and runHeld keep requests
 * back, so the test can check what the fragments do when a page fails, or when the player scrolls
 * or leaves before an answer comes.
 */
package com.valnonor.sdk.Fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ui.CommentActivity;
import com.valnonor.sdk.ui.WebActivity;

import org.junit.Test;

import java.util.List;

public class StrategyFragmentTest extends CenterTest {

    @Test
    public void strategiesPageAndOpenTheirArticles() {
        openCenter(signIn(newAccount()));
        tab(2);
        // The article list belongs to the strategy fragment's first child fragment, not to the
        // tab's own view.
        ListView list = view(((StrategyFragment) frag(2)).fragments.get(0).getView(), "list");
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertTrue(rows(list).containsAll(List.of("攻略1：新手入门必看", "攻略2：副本打法详解")));
        // Page 2's request is held so that it can be run while the https proxy points at a closed
        // port.
        List<Runnable> held = holdTasks();
        scrollToEnd(list);
        withoutServer(() -> runHeld(held));   // page 2 fails
        // A failed page leaves the ten rows as they were, and the next scroll to the end asks for
        // page 2 again.
        assertEquals(10, list.getAdapter().getCount());
        scrollToEnd(list);   // and is asked again
        waitFor(() -> list.getAdapter().getCount() == 12);
        scrollToEnd(list);
        // Once twelve rows are loaded, a further scroll to the end makes no request and only shows
        // this toast.
        assertEquals("沒有更多数据", toast());
        shadowOf(list).performItemClick(11);
        WebActivity page = started(center, WebActivity.class);
        // Row 11 is the twelfth article, so its detail page loads with id=12.
        assertEquals("http://api.sdkportal.example/sdkapicouponv2/strategy/detail?id=12", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void commentsRefuseEmptySendLikeAndOpenReplies() {
        openCenter(signIn(newAccount()));
        tab(2);
        StrategyFragment strategy = (StrategyFragment) frag(2);
        // rad2 turns the pager to index 1, the comment fragment.
        view(strategy.getView(), "rad2").performClick();
        assertEquals(1, strategy.viewPager.getCurrentItem());
        CommentFragment comments = (CommentFragment) strategy.fragments.get(1);
        View root = comments.getView();
        ListView list = view(root, "list");
        waitFor(() -> list.getAdapter().getCount() == 10);
        List<Runnable> held;

        view(root, "seed_comment").performClick();
        assertEquals("请输入评论内容", toast());
        comments.commentInput.setText("好玩");
        view(root, "emotion_start").performClick();
        GridView emotions = view(root, "grid");
        // Tapping position 24 of the emoji grid appends that emoji to the text already typed.
        emotions.performItemClick(null, 24, 0);
        assertEquals("好玩👍", comments.commentInput.getText().toString());
        view(root, "seed_comment").performClick();
        waitFor(() -> "评论成功".equals(toast()));
        // A sent comment clears the input.
        assertEquals("", comments.commentInput.getText().toString());

        view(root, "select_type").performClick();
        view(comments.sortPopup.getContentView(), "text_pop_2").performClick();
        assertEquals("按时间", comments.sortView.getText().toString());
        // Sorting by time (text_pop_2) puts the comment just sent in row 0, shown under the
        // signed-in username.
        waitFor(() -> "好玩👍".equals(text(list.getAdapter().getView(0, null, list), "comment_content").getText().toString()));
        assertEquals(ValnonorSDKAppService.userInfo.username, text(list.getAdapter().getView(0, null, list), "user_name").getText().toString());

        view(list.getAdapter().getView(0, null, list), "comment_good").performClick();
        waitFor(() -> "点赞成功".equals(toast()));
        assertEquals("1", text(list.getAdapter().getView(0, null, list), "comment_good_number").getText().toString());
        // A second like on the same comment is refused, and only the toast shows it.
        view(list.getAdapter().getView(0, null, list), "comment_good").performClick();
        waitFor(() -> "已经点过赞了".equals(toast()));

        int first = 0;
        // The search has no bound, so it needs this comment on the first page; otherwise get runs
        // past the list and throws.
        while (!comments.comments.get(first).getContent().equals("这游戏画面真不错")) {
            first++;
        }
        view(list.getAdapter().getView(first, null, list), "comment_reply_number").performClick();
        CommentActivity replies = started(center, CommentActivity.class);
        ListView replyList = view(replies.getWindow().getDecorView(), "lv");
        waitFor(() -> rows(replyList).containsAll(List.of("同感", "+1")));
        assertTrue(texts(replies.getWindow().getDecorView()).containsAll(List.of("这游戏画面真不错", "剑舞清风", "赞 0")));

        held = holdTasks();
        // Coming back to the center reloads the list; the scroll happens while the reload is held,
        // and the list still ends with ten rows.
        centerController.pause().stop().restart().start().resume();   // back from the replies: the list loads again
        list.scrollListBy(list.getHeight());   // scrolled before the answer
        runHeld(held);
        waitFor(() -> list.getAdapter().getCount() == 10);

        held = holdTasks();
        comments.commentInput.setText("再见");
        view(root, "seed_comment").performClick();
        // The send is held and the center destroyed first, so running the task delivers its answer
        // to a fragment that is gone; the test passes only if nothing throws.
        centerController.pause().stop().destroy();   // the player leaves before the answer
        runHeld(held);
    }
}
