package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.baseui.utils.DDScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A text field that takes images among its text: each image is a span over one character; in the
 * text's string form the i-th image is the mark "<!--pic_i-->".
 */
public class DDRichEditText extends EditText {
    public DDRichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the image of the file uri at the cursor, on a line of its own. */
    public void insertImg(Uri uri) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the size, so the sample size is chosen without decoding the
        // full image.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), opts);
        // The image is shown 120 dp wide, for example 240 px at density 2.
        int width = DDScreenUtils.dpToPx(120);
        opts.inSampleSize = DDBitmapUtils.calculateInSampleSize(opts, width, width);
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), opts);
        Drawable image = bitmap == null ? new ColorDrawable(Color.LTGRAY) : new BitmapDrawable(getResources(), bitmap);
        // Height keeps the image's shape: 1000×500 shown 240 wide is 120 high. A file that fails
        // to decode shows as a grey square.
        image.setBounds(0, 0, width, bitmap == null ? width : width * bitmap.getHeight() / Math.max(1, bitmap.getWidth()));
        // U+FFFC is the one character the image span covers.
        SpannableString span = new SpannableString("\uFFFC");
        // The span keeps the path, which getFilesInText returns later.
        span.setSpan(new ImageSpan(image, uri.getPath()), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable text = getText();
        // With no selection, getSelectionStart gives -1, so the image then goes at the start.
        int at = Math.max(0, getSelectionStart());
        text.insert(at, "\n");
        // The image lands at at+1, between the two inserted line breaks.
        text.insert(at + 1, span);
        text.insert(at + 2, "\n");
    }

    /** The images in text order. */
    private ImageSpan[] images() {
        final Editable text = getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        Arrays.sort(spans, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan a, ImageSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        return spans;
    }

    /** The files of the images, in text order. */
    public ArrayList<String> getFilesInText() {
        ArrayList<String> files = new ArrayList<>();
        for (ImageSpan span : images()) {
            files.add(span.getSource());
        }
        return files;
    }

    /** The text with the i-th image as "<!--pic_i-->". */
    public String getTextString() {
        Editable text = getText();
        StringBuilder out = new StringBuilder(text);
        ImageSpan[] spans = images();
        // Replacing from the last image back keeps the earlier spans' offsets valid in out; each
        // mark is longer than the one character it replaces.
        for (int i = spans.length - 1; i >= 0; i--) {
            out.replace(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i]), "<!--pic_" + i + "-->");
        }
        return out.toString();
    }
}
