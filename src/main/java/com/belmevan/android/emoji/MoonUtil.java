package com.belmevan.android.emoji;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

/**
 * Emoji in message text. The emoji are unicode characters (see EmojiManager), which text views
 * draw themselves, so no text needs image spans.
 */
public class MoonUtil {

    public static void identifyFaceExpression(Context context, View textView, String text, int align) {
        ((TextView) textView).setText(text);
    }

    /**
     * Nothing to replace: typed or picked emoji are already the characters shown.
     */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
    }
}
