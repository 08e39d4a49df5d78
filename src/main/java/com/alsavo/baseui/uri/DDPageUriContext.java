package com.alsavo.baseui.uri;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.container.DDPageActivity;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

/**
 * A host whose uris are pages: opening one starts the page window (DDPageActivity) with the uri,
 * and the window asks getArguments which page to build.
 */
public class DDPageUriContext implements DDUriContext {

    /** The module id of the page in res/raw/pages. */
    public String getPageName() {
        // With the default null, getArguments adds no module_id, since only a configured page name
        // passes the check.
        return null;
    }

    /** The page container's arguments; by default the configured page named by getPageName. */
    public Bundle getArguments(Bundle arguments) {
        // A module_id the caller already set is kept. The name is filled in only when it is empty
        // and the page exists in the config.
        if (TextUtils.isEmpty(arguments.getString("module_id")) && DDConfig.mPagesConfig.pages != null
                && DDConfig.mPagesConfig.pages.containsKey(getPageName())) {
            arguments.putString("module_id", getPageName());
        }
        return arguments;
    }

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object attach) {
        Intent intent = new Intent();
        intent.putExtra("__uri__", uri.toString());
        openWindow(context.mContext, intent);
        // Always true once the window has been asked to start.
        return true;
    }

    /** Starts the page window with the intent's "__uri__". */
    protected void openWindow(Context context, Intent intent) {
        intent.setClass(context, DDPageActivity.class);
        // Starting an Activity from a non-Activity context, such as the application, requires a
        // new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
