/*
 * Stand-in for the SuperNova emoji library's EmojiconEditText, which no registry serves: a text
 * field that the emoji picker (EmojIconActions) types into.
 */
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class EmojiconEditText extends AppCompatEditText {

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
