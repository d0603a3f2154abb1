/*
 * Stand-in for the SuperNova emoji library's EmojIconActions, which no registry serves: the emoji
 * button toggles a strip of emoji above the root view; a tapped emoji is typed into the field, and
 * the button shows the keyboard icon while the strip is open and the emoji icon while it is shut.
 */
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EmojIconActions {

    /**
     * Ten fixed emoji in one scrolling strip in this stub, unlike the SuperNova library, whose
     * popup is a full emoji keyboard with category tabs.
     */
    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE09",
            "\uD83D\uDE0E", "\uD83D\uDE22", "\u2764\uFE0F", "\uD83D\uDC4D", "\uD83D\uDD25"};

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private final PopupWindow popup;
    private int keyboardIcon;
    private int smileyIcon;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
        this.popup = new PopupWindow(strip(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View strip() {
        LinearLayout row = new LinearLayout(context);
        for (String emoji : EMOJI) {
            TextView key = new TextView(context);
            key.setText(emoji);
            key.setTextSize(28);
            key.setPadding(12, 12, 12, 12);
            key.setOnClickListener(v -> editText.getText().insert(Math.max(0, editText.getSelectionStart()), emoji));
            row.addView(key);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setBackgroundColor(0xFFF5F5F5);
        scroll.addView(row);
        return scroll;
    }

    public void setIconsIds(int keyboardIcon, int smileyIcon) {
        this.keyboardIcon = keyboardIcon;
        this.smileyIcon = smileyIcon;
        emojiButton.setImageResource(popup.isShowing() ? keyboardIcon : smileyIcon);
    }

    public void ShowEmojIcon() {
        emojiButton.setOnClickListener(v -> {
            if (popup.isShowing()) {
                popup.dismiss();
                emojiButton.setImageResource(smileyIcon);
            } else {
                popup.showAtLocation(rootView, Gravity.BOTTOM, 0, emojiButton.getHeight() * 2);
                emojiButton.setImageResource(keyboardIcon);
            }
        });
    }
}
