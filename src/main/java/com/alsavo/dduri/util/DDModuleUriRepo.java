package com.alsavo.dduri.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;

import java.util.Map;

public class DDModuleUriRepo {
    /**
     * The uri of the configured page (res/raw/pages) that stands for this uri's host and path,
     * with its module_id; null when no page is configured for it.
     */
    public static Uri getModuleUriIfExistFuncPage(Uri uri) {
        // Matching uses only the host and path, so the scheme and query of either uri make no
        // difference.
        Map<String, DDModuleConfig> pages = DDConfig.mPagesConfig.pages;
        if (pages == null || uri == null) {
            return null;
        }
        for (Map.Entry<String, DDModuleConfig> entry : pages.entrySet()) {
            // A page without a uri can never match and is skipped.
            if (TextUtils.isEmpty(entry.getValue().uri)) {
                continue;
            }
            Uri page = Uri.parse(entry.getValue().uri);
            if (TextUtils.equals(page.getHost(), uri.getHost()) && TextUtils.equals(page.getPath(), uri.getPath())) {
                // When several pages share a host and path, the map's iteration order decides
                // which one is returned.
                return page.buildUpon().appendQueryParameter("module_id", entry.getKey()).build();
            }
        }
        return null;
    }
}
