package io.rong.imkit.utilities;

import android.content.res.Resources;

/** Stand-in for the IM kit's unit helper. */
public class RongUtils {
    public static int dip2px(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
