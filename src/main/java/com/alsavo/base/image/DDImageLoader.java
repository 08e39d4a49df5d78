/*
 * Loads a bitmap from a URL with a scheme or from a file path on RxUtil's scheduler, optionally
 * transforms it, and sets it on the view. The view's tag records the last URL asked for, so a
 * result for an older request, or one arriving after a resource load cleared the tag, is dropped.
 * A config shows the placeholder at once and shows the error image for an empty URL or a failed
 * load.
 */
package com.alsavo.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alsavo.network.RxUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

/**
 * Loads images from URLs (http, file) or file paths into image views, off the main thread. A view
 * shows the image of the last load asked for it.
 */
public class DDImageLoader {
    /** Changes the loaded bitmap before it is shown. */
    public interface Transform {
        Bitmap transform(Bitmap source);
    }

    public static void loadImage(Context context, int resId, ImageView view) {
        // Clearing the tag makes any load still running for this view discard its result.
        view.setTag(null);
        view.setImageResource(resId);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        loadImage(context, url, view, null, null);
    }

    public static void loadImage(Context context, String url, ImageView view, DDImageConfig config) {
        loadImage(context, url, view, config, null);
    }

    public static void loadImage(Context context, final String url, final ImageView view, final DDImageConfig config, final Transform transform) {
        // The tag is set before anything else, so earlier loads for this view see a different URL
        // and drop their bitmap.
        view.setTag(url);
        if (config != null) {
            // A null or empty URL shows the error image directly and starts no load.
            view.setImageResource(TextUtils.isEmpty(url) ? config.error : config.placeholder);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Flowable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws IOException {
                Bitmap bitmap;
                // Any text containing :// opens through java.net.URL, such as http or file URLs;
                // anything else is read as a local path.
                try (InputStream in = url.contains("://") ? new URL(url).openStream() : new FileInputStream(url)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap == null) {
                    // decodeStream gives null for data that is not an image; throwing sends that
                    // case to the error consumer.
                    throw new IOException("not an image: " + url);
                }
                return transform == null ? bitmap : transform.transform(bitmap);
            }
        }).compose(RxUtil.<Bitmap>scheduler()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                if (url.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                if (config != null && url.equals(view.getTag())) {
                    view.setImageResource(config.error);
                }
            }
        });
    }

    /** Crops the image to the circle in its middle. */
    public static Transform getCircleTransform(Context context) {
        return new Transform() {
            @Override
            public Bitmap transform(Bitmap source) {
                // The side is the shorter edge, so a 300 x 200 bitmap gives 200 x 200. The shader
                // has no offset, so the circle is taken from the top-left square.
                int size = Math.min(source.getWidth(), source.getHeight());
                Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
                return circle;
            }
        };
    }
}
