package io.rong.imkit.widget;

import android.os.SystemClock;
import android.view.View;

/** Stand-in for the IM kit's click listener that ignores a second click within half a second. */
public abstract class DebouncedOnClickListener implements View.OnClickListener {
    private long lastClick;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (lastClick == 0 || now - lastClick > 500) {
            lastClick = now;
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View view);
}
