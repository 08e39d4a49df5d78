package io.rong.imkit.utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM kit's runtime permission helper. */
public class PermissionCheckUtil {

    public static boolean checkPermissions(Context context, String[] permissions) {
        return missing(context, permissions).isEmpty();
    }

    /** True when all are granted; otherwise asks the user for the missing ones and returns false. */
    public static boolean requestPermissions(Fragment fragment, String[] permissions) {
        List<String> missing = missing(fragment.getContext(), permissions);
        if (missing.isEmpty()) return true;
        fragment.requestPermissions(missing.toArray(new String[0]), 100);
        return false;
    }

    private static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        return missing;
    }
}
