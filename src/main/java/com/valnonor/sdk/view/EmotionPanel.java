/*
 * Inflates a panel holding a GridView and fills it with EMOTIONS through an ArrayAdapter whose
 * cells use the ui_item_emotion layout. A tapped cell's string is passed to the listener. Callers
 * place getView() in their own layout.
 */
package com.valnonor.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.valnonor.sdk.util.MResource;

/**
 * A grid of emoji; a tap gives that emoji to the listener.
 */
public class EmotionPanel {

    /**
     * 32 entries; their order sets the grid positions, and the click handler indexes this same
     * array.
     */
    public static final String[] EMOTIONS = {
            "😀", "😁", "😂", "😃", "😄", "😅", "😆", "😉",
            "😊", "😋", "😎", "😍", "😘", "🙂", "🤗", "🤔",
            "😐", "😏", "😣", "😥", "😭", "😡", "😱", "😴",
            "👍", "👏", "🙏", "💪", "❤", "🌹", "🎉", "🔥"
    };

    public interface EmotionListener {
        void onEmotionSelected(String emotion);
    }

    private final View view;

    public EmotionPanel(Context context, final EmotionListener listener) {
        // Inflating against a throwaway FrameLayout with attachToRoot set to false keeps the
        // root's XML layout params without attaching the view anywhere.
        view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "ui_emotion_panel"), new FrameLayout(context), false);
        GridView grid = view.findViewById(MResource.getIdByName(context, "id", "grid"));
        // An ArrayAdapter given only a layout id needs that layout's root to be a TextView.
        grid.setAdapter(new ArrayAdapter<>(context, MResource.getIdByName(context, "layout", "ui_item_emotion"), EMOTIONS));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes the same array the adapter shows, so cell and string always
                // match.
                listener.onEmotionSelected(EMOTIONS[position]);
            }
        });
    }

    public View getView() {
        return view;
    }
}
