package com.alsavo.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap sampling, rotation and saving.
 */
public class DDBitmapUtils {
    /** The image file decoded at about 480 x 800 at least. */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the size into opts, with no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // For a 4000 x 3000 file this gives 2, decoding 2000 x 1500.
        opts.inSampleSize = calculateInSampleSize(opts, 480, 800);
        opts.inJustDecodeBounds = false;
        // The second pass decodes the pixels at that sample size.
        return BitmapFactory.decodeFile(path, opts);
    }

    /** The largest power of two that keeps the bounds in options at least reqWidth x reqHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        // Doubles while halving again still meets both minimums. For 4000 x 3000 at 480 x 800:
        // 2000 x 1500 fits, so 2; 1000 x 750 is under 800, so it stops at 2. When the bounds are
        // unknown (-1) the sample stays 1.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** Writes the bitmap as PNG to the path. */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The degrees the photo's EXIF orientation turns it; 0 when it has none. */
    public static int readPictureDegree(String path) {
        try {
            // Only the three rotations count; flipped and other orientations give 0, as does a
            // file that cannot be read.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * With 0 degrees the same bitmap is returned; any other angle gives a new, filtered one.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
