/*
 * Abstract base that builds every screen as a FrameLayout holding an optional theme-styled action
 * bar and the subclass content. onCreateView creates the root, then, when needActionBar is true,
 * adds the bar and calls initActionBar, and finally adds the content with a top margin equal to
 * the bar height. Subclasses override initActionBar to set the title and buttons, and call super
 * to keep the back arrow and divider. The left and right region helpers create a text or image
 * view once and only update it on later calls. Region clicks are routed to the overridable
 * onLeftRegionClicked and onRightRegionClicked hooks. The bar view fields are only set when the
 * bar is added, so the setters check them for null.
 */
package com.alsavo.imwidget.fragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.base.context.DDBaseLogFragment;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.utils.IMThemeColorUtil;
import com.alsavo.view.DDView;
import com.alsavo.widget.v3.DDDividerLayout;
import com.alsavo.widget.v3.DDTextView;

public abstract class IMActionBarFragment extends DDBaseLogFragment {
    private FrameLayout mRootView;
    protected LinearLayout mBarRoot;
    private RelativeLayout mActionbar;
    private LinearLayout mLeftRegion;
    private LinearLayout mRightRegion;
    private DDTextView mLeftTxt;
    private ImageView mRightImage;
    private DDTextView mRightTxt;
    private DDTextView mTvTitle;
    private DDDividerLayout divider;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root comes from the overridable getRootView, which returns a plain FrameLayout by
        // default.
        mRootView = getRootView();
        if (needActionBar()) {
            // The bar must exist before initActionBar, because subclass overrides call setTitle
            // and the add* helpers, which use the bar's views.
            addActionBar();
            initActionBar();
        }
        // Content is added after the bar, so it sits above the bar in a FrameLayout. The top
        // margin below keeps it from covering the bar.
        addContentView(inflater);
        return mRootView;
    }

    protected boolean needActionBar() {
        return true;
    }

    @NonNull
    protected abstract View getContentView(LayoutInflater inflater);

    private void addContentView(LayoutInflater inflater) {
        View contentView = getContentView(inflater);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (needActionBar()) {
            // Without an action bar the content fills the root from the top.
            layoutParams.topMargin = getActionBarHeight();
        }
        mRootView.addView(contentView, layoutParams);
    }

    /**
     * Sum of the configured bar height, divider height and status-bar height. With a bar of 120
     * px, a 2 px divider and a 63 px status bar, the result is 185 px. Without a config it falls
     * back to 45 dp plus the status bar.
     */
    protected int getActionBarHeight() {
        DDConfigViewActionBar actionBarBean = DDThemeColorUtils.getNavBarConfig();
        if (actionBarBean != null) {
            return actionBarBean.getHeight() + actionBarBean.getDividerHeight() + DDScreenUtils.getStatusBarHeight(getContext());
        } else {
            return DDScreenUtils.dpToPx(45) + DDScreenUtils.getStatusBarHeight(getContext());
        }
    }

    private void addActionBar() {
        DDConfigViewActionBar actionBarBean = DDThemeColorUtils.getNavBarConfig();
        // Inflated without a parent and then added with full width and wrapped height.
        mBarRoot = (LinearLayout) View.inflate(getContext(), R.layout.dd_im_actionbar, null);
        // Works only because mBarRoot was assigned on the line above; setActionBarColor does
        // nothing while it is null.
        setActionBarColor(IMThemeColorUtil.themeColor());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mRootView.addView(mBarRoot, layoutParams);
        View dd_im_statusbar = mBarRoot.findViewById(R.id.dd_im_statusbar);
        LinearLayout.LayoutParams statusBarParams = (LinearLayout.LayoutParams) dd_im_statusbar.getLayoutParams();
        // The status-bar placeholder is sized to the real status-bar height, matching the term
        // added in getActionBarHeight.
        statusBarParams.height = DDScreenUtils.getStatusBarHeight(getContext());
        dd_im_statusbar.setLayoutParams(statusBarParams);
        mActionbar = (RelativeLayout) mBarRoot.findViewById(R.id.dd_im_actionbar);
        // Without a config, the bar keeps the height from the layout file.
        if (actionBarBean != null) {
            mActionbar.getLayoutParams().height = actionBarBean.getHeight();
        }
        mTvTitle = (DDTextView) mBarRoot.findViewById(R.id.title);
        mTvTitle.setTextSize(IMThemeColorUtil.titleSize());
        mTvTitle.setTextColor(IMThemeColorUtil.titleColor());
        mLeftRegion = (LinearLayout) mBarRoot.findViewById(R.id.left_region);
        mRightRegion = (LinearLayout) mBarRoot.findViewById(R.id.right_region);

        divider = (DDDividerLayout) mBarRoot.findViewById(R.id.view_divider);
    }

    protected void changeActionBarRightPadding(int rightPadding) {
        int left = mActionbar.getPaddingLeft();
        mActionbar.setPadding(left, 0, rightPadding, 0);
    }

    protected void initActionBar() {
        addBackArrow();
        addDivider();
    }

    protected final void addBackArrow() {
        DDPageStyleConfig config = DDThemeColorUtils.getGlobalStyle();
        // No back arrow is added when there is no global style or it defines no back button.
        if (config == null || config.globalBackBtn == null) {
            return;
        }
        DDView ddView = DDViewController.getView(new DDViewContext(getContext()), null, config.globalBackBtn);
        if (ddView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mLeftRegion.addView(ddView.getView(), layoutParams);
        }
    }

    protected void addDivider() {
        DDConfigViewActionBar actionBarBean = DDThemeColorUtils.getNavBarConfig();
        if (actionBarBean != null) {
            // With no config, the divider keeps the visibility from the layout file.
            if (actionBarBean.dividerEnabled) {
                divider.setSize(-1, actionBarBean.getDividerHeight());
                divider.setDividerBackgroundColor(actionBarBean.dividerColor);
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        }
    }

    protected final void addLeftText(String text) {
        // If mLeftTxt is already in the region, only its text changes, so repeated calls add no
        // duplicates. On the first call mLeftTxt is null and matches no child.
        for (int i = 0; i < mLeftRegion.getChildCount(); i++) {
            if (mLeftRegion.getChildAt(i) == mLeftTxt) {
                mLeftTxt.setText(text);
                return;
            }
        }
        mLeftTxt = new DDTextView(getContext());
        mLeftTxt.setTextSize(IMThemeColorUtil.titleSize());
        mLeftTxt.setTextColor(IMThemeColorUtil.titleColor());
        mLeftTxt.setText(text);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mLeftRegion.addView(mLeftTxt, layoutParams);
        // The listener is set on the whole region, so taps anywhere in it trigger
        // onLeftRegionClicked.
        mLeftRegion.setOnClickListener(mOnLeftRegionClickListener);
    }

    protected final void addRightText(String text) {
        for (int i = 0; i < mRightRegion.getChildCount(); i++) {
            if (mRightRegion.getChildAt(i) == mRightTxt) {
                mRightTxt.setText(text);
                return;
            }
        }
        mRightTxt = new DDTextView(getContext());
        // Right-side text is 2 units smaller than the title size.
        mRightTxt.setTextSize(IMThemeColorUtil.titleSize() - 2);
        mRightTxt.setTextColor(IMThemeColorUtil.titleColor());
        mRightTxt.setText(text);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mRightRegion.addView(mRightTxt, layoutParams);
        mRightRegion.setOnClickListener(mOnRightRegionClickListener);
    }

    /**
     * Both overloads share mRightImage. Once it exists, a later call only swaps the image and
     * keeps the first size. It can sit beside the right text in the same region.
     */
    protected final void addRightImage(@DrawableRes int res) {
        for (int i = 0; i < mRightRegion.getChildCount(); i++) {
            if (mRightRegion.getChildAt(i) == mRightImage) {
                mRightImage.setImageResource(res);
                return;
            }
        }
        mRightImage = new ImageView(getContext());
        mRightImage.setImageResource(res);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mRightRegion.addView(mRightImage, layoutParams);
        mRightRegion.setOnClickListener(mOnRightRegionClickListener);
    }

    protected final void addRightImage(@DrawableRes int res, int width, int height) {
        for (int i = 0; i < mRightRegion.getChildCount(); i++) {
            if (mRightRegion.getChildAt(i) == mRightImage) {
                mRightImage.setImageResource(res);
                return;
            }
        }
        mRightImage = new ImageView(getContext());
        mRightImage.setImageResource(res);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mRightRegion.addView(mRightImage, layoutParams);
        mRightRegion.setOnClickListener(mOnRightRegionClickListener);
    }

    /**
     * Changes nothing until addLeftText has created the view.
     */
    protected final void setLeftText(String text) {
        if (mLeftTxt != null) {
            mLeftTxt.setText(text);
        }
    }

    protected final void setRightText(String text) {
        if (mRightTxt != null) {
            mRightTxt.setText(text);
        }
    }

    protected final void setTitle(String text) {
        if (mTvTitle != null) {
            mTvTitle.setText(text);
        }
    }

    protected final void setLeftRegionClickable(boolean clickable) {
        if (mLeftRegion != null) {
            mLeftRegion.setClickable(clickable);
        }
    }

    protected final void setRightRegionClickable(boolean clickable) {
        if (mRightRegion != null) {
            mRightRegion.setClickable(clickable);
        }
    }

    protected final void setActionBarColor(@ColorInt int color) {
        if (mBarRoot != null) {
            mBarRoot.setBackgroundColor(color);
        }
    }

    /**
     * Created during field initialization, so it is ready before any add* helper attaches it.
     */
    private View.OnClickListener mOnLeftRegionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onLeftRegionClicked();
        }
    };

    /**
     * By default a left-region click closes the host activity.
     */
    protected void onLeftRegionClicked() {
        getActivity().finish();
    }

    private View.OnClickListener mOnRightRegionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRightRegionClicked();
        }
    };

    /**
     * Empty by default; subclasses that add right text or an image override this.
     */
    protected void onRightRegionClicked() {
    }

    protected final ImageView getRightImage() {
        return mRightImage;
    }

    protected final ViewGroup getBarRoot() {
        return mBarRoot;
    }

    /**
     * Subclasses may supply a different root; it must be a FrameLayout because content and bar are
     * added with FrameLayout params.
     */
    protected FrameLayout getRootView() {
        return new FrameLayout(getContext());
    }
}
