package com.alsavo.baseui.utils;

import android.content.Context;
import android.graphics.Color;

import com.alsavo.actionbar.DDActionBar;
import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.config.DDPageStyleConfig;

/**
 * The configured theme colour, nav bar and global page style.
 */
public class DDThemeColorUtils {
    public static int getThemeColor() {
        String color = DDConfig.appConfig.themeColor;
        // An unset colour falls back to this blue. A string parseColor cannot read throws
        // IllegalArgumentException.
        return color == null ? Color.rgb(0x1e, 0x88, 0xe5) : Color.parseColor(color);
    }

    public static DDConfigViewActionBar getNavBarConfig() {
        return DDConfig.appConfig.navBar;
    }

    public static DDPageStyleConfig getGlobalStyle() {
        return DDConfig.appConfig.globalStyle;
    }

    /** Paints the title bar in the theme colour. */
    public static void setNavbarBg(Context context, DDActionBar actionBar) {
        // The colour is read from the config each time, so a changed theme shows on the next call.
        actionBar.setBackgroundColor(getThemeColor());
    }

    /** Same for the bar of a module's screen; a module has no colour of its own. */
    public static void setNavbarBg(Context context, DDModule module, DDActionBar actionBar) {
        // The module changes nothing, so every bar gets the same theme colour.
        setNavbarBg(context, actionBar);
    }
}
