/*
 * The three entry points differ only in which IMAvatarStyle switch picks round or square. show
 * then sets the view's outline and clipping and hands the URL to DDImageLoader with one shared
 * default config. load and loadInContacts read the same contacts setting, while loadInCVS is
 * always round.
 */
package com.alsavo.commons.constants;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.R;

/**
 * Loads an avatar into an image view through DDImageLoader, round or square as IMAvatarStyle says;
 * the default avatar shows until it arrives and when there is none.
 */
public class IMAvatarLoader {
    private static final DDImageConfig DEFAULT = new DDImageConfig(R.drawable.im_avatar_default, R.drawable.im_avatar_default);

    public static void load(Context context, String url, ImageView view) {
        show(context, url, view, IMAvatarStyle.circle());
    }

    public static void loadInCVS(Context context, String url, ImageView view) {
        show(context, url, view, IMAvatarStyle.circleInCVS());
    }

    public static void loadInContacts(Context context, String url, ImageView view) {
        show(context, url, view, IMAvatarStyle.circleInContacts());
    }

    private static void show(Context context, String url, ImageView view, boolean circle) {
        // The oval spans the view's width and height as they are when the outline is computed.
        view.setOutlineProvider(circle ? new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setOval(0, 0, v.getWidth(), v.getHeight());
            }
        } : ViewOutlineProvider.BACKGROUND);
        // Clipping is also switched off for square avatars, so a reused view that was round before
        // stops clipping.
        view.setClipToOutline(circle);
        DDImageLoader.loadImage(context, url, view, DEFAULT);
    }
}
