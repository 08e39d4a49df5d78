package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import io.rong.imkit.R;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/** Stand-in for the IM kit's holder of a message row's content view, made by the row's provider. */
public class ProviderContainerView extends FrameLayout {

    public ProviderContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The provider's view, made anew only when the previous one came from another provider. */
    public View inflate(IContainerItemProvider provider) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child != null && child.getTag(R.id.rc_provider) == provider) return child;
        removeAllViews();
        child = provider.newView(getContext(), this);
        child.setTag(R.id.rc_provider, provider);
        addView(child);
        return child;
    }

    public void containerViewLeft() {
        gravity(Gravity.LEFT);
    }

    public void containerViewRight() {
        gravity(Gravity.RIGHT);
    }

    public void containerViewCenter() {
        gravity(Gravity.CENTER_HORIZONTAL);
    }

    private void gravity(int gravity) {
        if (getChildCount() == 0) return;
        View child = getChildAt(0);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        lp.gravity = gravity;
        child.setLayoutParams(lp);
    }
}
