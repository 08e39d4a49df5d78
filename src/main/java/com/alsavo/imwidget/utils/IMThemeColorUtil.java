/*
 * Reads the navigation-bar config for the theme colour, the title colour and the title size. Each
 * value falls back to a default when the config is missing or reading it throws: the app theme
 * colour, white and 16 respectively.
 */
package com.alsavo.imwidget.utils;

import android.graphics.Color;
import android.support.annotation.ColorInt;

import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.baseui.utils.DDThemeColorUtils;

public class IMThemeColorUtil {
    @ColorInt
    public static int themeColor() {
        final DDConfigViewActionBar navBarConfig = DDThemeColorUtils.getNavBarConfig();
        // Any exception, such as a null color field or a hex string that Color.parseColor rejects,
        // falls through to the app theme colour below.
        try {
            if (navBarConfig != null && navBarConfig.bg != null) {
                return Color.parseColor(navBarConfig.bg.color.getHexColor());
            }
        } catch (Exception ignored) {
            // 用app的
        }
        return DDThemeColorUtils.getThemeColor();
    }

    @ColorInt
    public static int titleColor() {
        try {
            // A null config or null titleTextColor throws here, and the catch turns that into
            // white.
            return DDThemeColorUtils.getNavBarConfig().titleTextColor.getColor();
        } catch (Exception ignored) {
            return Color.WHITE;
        }
    }

    public static int titleSize() {
        try {
            // A null config throws here, so the fallback size of 16 is returned instead.
            return DDThemeColorUtils.getNavBarConfig().titleTextSize;
        } catch (Exception ignored) {
            return 16;
        }
    }
}
