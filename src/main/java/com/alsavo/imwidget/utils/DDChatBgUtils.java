package com.alsavo.imwidget.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The chat background the member chose: a picture file's path or a drawable's name.
 */
public class DDChatBgUtils {
    private static final String PREFS = "chat_bg";

    public static void save(Context context, String background) {
        // The preference key is the same as the file name.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PREFS, background).apply();
    }

    /** Puts the chosen background behind the view; none chosen leaves it as it is. */
    public static void show(View view) {
        Context context = view.getContext();
        String background = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREFS, null);
        if (background != null) {
            // A value starting with "/" is a file path, and an unreadable file clears the
            // background; any other value must name a drawable in this package.
            view.setBackground(background.startsWith("/") ? Drawable.createFromPath(background) : context.getResources()
                    .getDrawable(context.getResources().getIdentifier(background, "drawable", context.getPackageName())));
        }
    }
}
