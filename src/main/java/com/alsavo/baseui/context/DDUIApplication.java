/*
 * Keeps the running Application in a static field from onCreate, so getUIApp returns null before
 * that; the static helpers inflate layouts from a resource id.
 */
package com.alsavo.baseui.context;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app as the UI layer sees it: the application and layout inflation.
 */
public class DDUIApplication extends Application {
    private static DDUIApplication sUIApp;

    @Override
    public void onCreate() {
        super.onCreate();
        sUIApp = this;
    }

    public static DDUIApplication getUIApp() {
        return sUIApp;
    }

    public static View getView(Context context, int layout) {
        return getView(context, layout, null);
    }

    public static View getView(Context context, int layout, ViewGroup root) {
        // With a null root the inflated view comes back detached; with a root, the view is added
        // to it and the root is returned.
        return LayoutInflater.from(context).inflate(layout, root);
    }
}
