package com.alsavo.baseui.utils;

import com.alsavo.base.context.DDApplication;

public class DDAarUtils {
    /** Whether the module of this name (res/raw/aar) is part of the app. */
    public static boolean contains(String name) {
        // Asks the application on every call; nothing is cached here.
        return DDApplication.getApp().hasModule(name);
    }
}
