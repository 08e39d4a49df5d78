package com.alsavo.container;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.baseui.uri.DDPageUriContext;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.DDUriController;

/**
 * The launcher and the window of every page: shows the page of the "__uri__" extra, of a VIEW
 * intent's alsavo:// uri, or else the app's home uri. A uri whose host is not a page is opened
 * through DDUriController and the window closes.
 */
public class DDPageActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra wins over the intent's data, which wins over the home uri.
        String uriString = getIntent().getStringExtra("__uri__");
        if (uriString == null && getIntent().getData() != null) {
            uriString = getIntent().getData().toString();
        }
        if (uriString == null) {
            uriString = DDConfig.appConfig.appInfo.homeUri;
        }
        Uri uri = Uri.parse(uriString);
        DDUriContext context = DDUriController.getUriContext(uri.getHost());
        // Checked before any view is set, so a non-page uri closes without showing an empty
        // window.
        if (!(context instanceof DDPageUriContext)) {
            DDUriController.openUri(this, uriString);
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setId(View.generateViewId());
        setContentView(root);
        // After recreation the FragmentManager restores the container itself, so it is added only
        // on first creation.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            for (String name : uri.getQueryParameterNames()) {
                // A repeated parameter name keeps its first value.
                args.putString(name, uri.getQueryParameter(name));
            }
            DDPageContainer container = new DDPageContainer();
            container.setArguments(((DDPageUriContext) context).getArguments(args));
            getSupportFragmentManager().beginTransaction().replace(root.getId(), container).commit();
        }
    }

    /** Gives the pages the results of what they started through this window. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes with the high 16 bits set belong to fragments and are routed by FragmentActivity.
        // Only the rest are forwarded, to every page. A negative code keeps its sign under the
        // shift and is skipped.
        if (requestCode >> 16 == 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
