/*
 * Text view that swaps supported emoji characters for image spans whenever text is set, by handing
 * a spannable copy of the text to EmojiconHandler before passing it to the normal setText.
 */
package com.alsavo.imwidget.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextView extends TextView {
    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(final CharSequence text, BufferType type) {
        CharSequence shownText = text;
        // Null or empty text skips span work and goes straight to super.setText unchanged.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // Emoji images get the current text size plus 2 pixels; with 30px text they are drawn
            // at 32.
            EmojiconHandler.addEmoji(getContext(), builder, (int) getTextSize() + 2, (int) getTextSize());
            shownText = builder;
        }
        super.setText(shownText, type);
    }
}
