/*
 * Scans a spannable string by code point and attaches an image span to each character that has a
 * matching drawable resource.
 */
package com.alsavo.imwidget.view;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

public class EmojiconHandler {

    private EmojiconHandler() {
    }

    public static void addEmoji(Context context, Spannable text, int emojiTextSize, int textSize) {
        int end = 0;
        // i jumps to end, which grows by the char count of each code point, so a surrogate pair
        // counts as a single step of 2.
        for (int i = 0, l = text.length(); i < l; i = end) {
            int codePoint = Character.codePointAt(text, i);
            int count = Character.charCount(codePoint);
            end += count;
            // Code points up to 0xff, which covers ASCII and Latin-1, are never looked up.
            if (codePoint > 0xff) {
                try {
                    String key = Integer.toHexString(codePoint);
                    // The resource name is "u" plus the lowercase hex code point, so U+1F600 looks
                    // for drawable u1f600; a result of 0 means no such drawable, and the character
                    // stays plain text.
                    int icon = context.getResources().getIdentifier("u" + key, "drawable", context.getPackageName());
                    if (icon != 0) {
                        text.setSpan(new EmojiconSpan(context, icon, emojiTextSize, textSize), i, i + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }
}
