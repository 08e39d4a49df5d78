package com.alsavo.commons.constants;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.R;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an avatar from a file path, a file:// uri or an http(s) url into an image view, round or
 * square as IMAvatarStyle says; the default avatar shows until it arrives and when there is none.
 */
public class IMAvatarLoader {
    public static void load(Context context, String url, ImageView view) {
        show(url, view, IMAvatarStyle.circle());
    }

    public static void loadInCVS(Context context, String url, ImageView view) {
        show(url, view, IMAvatarStyle.circleInCVS());
    }

    public static void loadInContacts(Context context, String url, ImageView view) {
        show(url, view, IMAvatarStyle.circleInContacts());
    }

    private static void show(final String url, final ImageView view, boolean circle) {
        view.setOutlineProvider(circle ? new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setOval(0, 0, v.getWidth(), v.getHeight());
            }
        } : ViewOutlineProvider.BACKGROUND);
        view.setClipToOutline(circle);
        view.setImageResource(R.drawable.im_avatar_default);
        into(url, view);
    }

    /** Shows the image of the url in the view once loaded, unless the view was given another url since. */
    public static void into(final String url, final ImageView view) {
        view.setTag(R.id.im_avatar_url, url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(view.getTag(R.id.im_avatar_url))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap decode(String url) {
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            return BitmapFactory.decodeFile(url.startsWith("file:") ? Uri.parse(url).getPath() : url);
        } catch (Exception e) {
            DDLog.e("IMAvatarLoader", "cannot load ", url, ": ", e);
            return null;
        }
    }
}
