package com.alsavo.base.utils;

import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.alsavo.base.context.DDApplication;

import java.io.File;

/**
 * File helpers.
 */
public class DDFileUtils {
    /** The app's FileProvider uri of the file, which another app (the camera) may be handed. */
    public static Uri getUriFromFile(File file) {
        // The authority is the package name, so a FileProvider with that authority must be
        // declared for this to resolve.
        return FileProvider.getUriForFile(DDApplication.getApp(), DDApplication.getAppPackageName(), file);
    }
}
