package com.valnonor.sdk.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.SdkTest;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ui.UserCencerActivity;
import com.valnonor.sdk.util.MResource;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The user center as the start opens it, and ways to look into what it shows. */
public abstract class CenterTest extends SdkTest {

    public ActivityController<UserCencerActivity> centerController;
    public UserCencerActivity center;

    /** Signs in through the start, opens the user center it starts and waits for the account's data. */
    public View openCenter(Activity start) {
        centerController = Robolectric.buildActivity(UserCencerActivity.class, nextStarted(start)).setup();
        center = centerController.get();
        String name = "用户名:" + ValnonorSDKAppService.userInfo.username;
        waitFor(() -> texts(tab(0)).contains(name));
        return tab(0);
    }

    /** Taps the bottom tab and returns its fragment's view. */
    public View tab(int index) {
        center.tabs[index].performClick();
        waitFor(() -> frag(index).getView() != null);
        return frag(index).getView();
    }

    public Fragment frag(int index) {
        return center.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    /** Builds the activity the given one has just started, after checking its class. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    public static <V extends View> V view(View root, String id) {
        return root.findViewById(MResource.getIdByName(root.getContext(), "id", id));
    }

    public static TextView text(View root, String id) {
        return view(root, id);
    }

    /** The texts of the list's rows, as its adapter (if it has one yet) makes them. */
    public static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    public static void click(Dialog dialog, String id) {
        view(dialog.getWindow().getDecorView(), id).performClick();
    }

    public static void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog.getWindow().getDecorView(), id)).setText(text);
    }

    /** Scrolls the list to its end, as its scroll listener is told. */
    static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        listener.onScroll(list, 0, list.getCount(), list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    public static String clip(Context context) {
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
