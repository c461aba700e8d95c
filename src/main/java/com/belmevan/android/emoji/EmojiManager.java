package com.belmevan.android.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The emoji of the chat emoji grid. They are unicode emoji, so they go into messages as plain
 * text; the last entry is the delete key.
 */
public class EmojiManager {
    private static final String[] DISPLAY = new String[47];
    private static final Map<String, Bitmap> BITMAPS = new HashMap<>();

    static {
        // U+1F600..U+1F62D, the smileys, then the erase-left sign as the delete key.
        for (int i = 0; i < DISPLAY.length - 1; i++) {
            DISPLAY[i] = new String(Character.toChars(0x1F600 + i));
        }
        DISPLAY[DISPLAY.length - 1] = "\u232B";
    }

    public static int getDisplayCount() {
        return DISPLAY.length;
    }

    public static String getDisplayText(int index) {
        return DISPLAY[index];
    }

    /**
     * The emoji drawn into a 32dp square, or null for an empty text (a blank grid cell).
     */
    public static Drawable getDrawable(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Bitmap bitmap = BITMAPS.get(text);
        if (bitmap == null) {
            int size = (int) (32 * context.getResources().getDisplayMetrics().density);
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(size * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            new Canvas(bitmap).drawText(text, size / 2f, (size - metrics.ascent - metrics.descent) / 2f, paint);
            BITMAPS.put(text, bitmap);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
