package com.alsavo.base.image;

import android.content.Context;
import android.widget.ImageView;

import com.alsavo.commons.constants.IMAvatarLoader;

/**
 * Loads an image from a file or an http url into a view; the view keeps its image until it arrives.
 */
public class DDImageLoader {
    public static void loadImage(Context context, String url, ImageView view) {
        IMAvatarLoader.into(url, view);
    }
}
