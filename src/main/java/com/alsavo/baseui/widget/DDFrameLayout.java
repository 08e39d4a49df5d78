/*
 * A FrameLayout whose background, padding, margins and size are set from config and attribute
 * objects. It can draw a border, corner and shadow outline through a lazily created helper. That
 * outline is painted before the children. Child placement is done by its own layoutChildren, which
 * places each visible child from its measured size, margins and gravity inside the padded area.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.callback.IOutlineView;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDShadow;
import com.alsavo.commons.v3.utils.DDViewOutlineHelper;

public class DDFrameLayout extends FrameLayout implements IOutlineView {
    public DDFrameLayout(Context context) {
        super(context);
    }

    public DDFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stays null until initOutLineHelper is called, and until then dispatchDraw draws no outline.
     */
    private DDViewOutlineHelper outlineHelper;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置基本的属性 如边距 背景色等等
     */
    public void init(DDListConfig config) {
        // A null config leaves the current background and padding untouched.
        if (config == null) {
            return;
        }
        setBackgroundDrawable(config.getBackgroundColor(getContext()));
        setPadding(config.itemPaddingLeft, config.itemPaddingTop, config.itemPaddingRight, config.itemPaddingBottom);
    }

    /**
     * 设置边距
     */
    public void setPadding(DDMargins margins) {
        // A null margins object is ignored here, unlike in setMargin, which reads margins without
        // a null check.
        if (margins != null) {
            setPadding(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
        }
    }

    /**
     * Applies only the horizontal margins; top and bottom margins are reset to 0.
     */
    public void setMargin(DDMargins margins) {
        setMargin(margins, false);
    }

    /**
     * Left and right margins always come from margins; top and bottom are taken only when
     * topAndBottom is true and are otherwise forced to 0.
     */
    public void setMargin(DDMargins margins, boolean topAndBottom) {
        // With no params yet, it starts from MATCH_PARENT width and WRAP_CONTENT height wrapped as
        // MarginLayoutParams; existing params are cast directly, so they must already be
        // MarginLayoutParams.
        ViewGroup.LayoutParams mlp = getLayoutParams();
        if (mlp == null) {
            mlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mlp = new ViewGroup.MarginLayoutParams(mlp);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mlp;
        params.leftMargin = margins.getLeft();
        params.rightMargin = margins.getRight();
        if (topAndBottom) {
            params.topMargin = margins.getTop();
            params.bottomMargin = margins.getBottom();
        } else {
            params.topMargin = 0;
            params.bottomMargin = 0;
        }
        // Reassigning the params makes the view request a new layout with the changed margins.
        setLayoutParams(params);
    }

    /**
     * Sets all four margins plus an explicit width and height; the MATCH_PARENT defaults are
     * overwritten at once, so only the margin-capable params type matters.
     */
    public void setMarginAndSize(DDMargins margins, int width, int height) {
        ViewGroup.LayoutParams mlp = getLayoutParams();
        if (mlp == null) {
            mlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mlp = new ViewGroup.MarginLayoutParams(mlp);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mlp;
        params.leftMargin = margins.getLeft();
        params.topMargin = margins.getTop();
        params.rightMargin = margins.getRight();
        params.bottomMargin = margins.getBottom();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }


    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    @Override
    public void initOutLineHelper(DDBorder ddBorder, DDCorner ddCorner, DDShadow ddShadow, View attachedToView) {
        // The helper is created once and reused; each call reinitializes it with the new border,
        // corner, shadow and target view.
        if (outlineHelper == null) {
            outlineHelper = new DDViewOutlineHelper();
        }
        outlineHelper.initialize(ddBorder, ddCorner, ddShadow, attachedToView);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing the outline before super.dispatchDraw puts it beneath the children, which paint
        // over it.
        if (outlineHelper != null) {
            outlineHelper.outline(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Always passes false, so RIGHT gravity is honoured instead of being forced to the left.
        layoutChildren(left, top, right, bottom, false /* no force left gravity */);
    }

    /**
     * Coordinates are relative to this view, so the usable area runs from the left padding to the
     * width minus the right padding; GONE children are neither placed nor counted in the spacing.
     */
    void layoutChildren(int left, int top, int right, int bottom,
                        boolean forceLeftGravity) {
        final int count = getChildCount();

        final int parentLeft = getPaddingLeft();
        final int parentRight = right - left - getPaddingRight();

        final int parentTop = getPaddingTop();
        final int parentBottom = bottom - top - getPaddingBottom();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();

                final int width = child.getMeasuredWidth();
                final int height = child.getMeasuredHeight();

                int childLeft;
                int childTop;
                int gravity = lp.gravity;
                // -1 marks a child with no gravity set, which is placed at the top start corner.
                if (gravity == -1) {
                    gravity = Gravity.TOP | Gravity.START;
                }

                final int layoutDirection = getLayoutDirection();
                // Resolves START and END to LEFT or RIGHT for the current layout direction, so
                // START places a child on the right in RTL; the vertical part is taken from the
                // raw gravity.
                final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
                final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

                switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        // Example: parentLeft 10, parentRight 190, child width 80, no margins
                        // gives 10 + (180 - 80) / 2 = 60.
                        childLeft = parentLeft + (parentRight - parentLeft - width -
                                lp.leftMargin - lp.rightMargin) / 2 +
                                lp.leftMargin;
                        break;
                    case Gravity.RIGHT:
                        // With forceLeftGravity the RIGHT case falls through to the LEFT placement
                        // below.
                        if (!forceLeftGravity) {
                            childLeft = parentRight - width - lp.rightMargin;
                            break;
                        }
                    case Gravity.LEFT:
                    default:
                        childLeft = parentLeft + lp.leftMargin;
                }

                switch (verticalGravity) {
                    case Gravity.TOP:
                        childTop = parentTop + lp.topMargin;
                        break;
                    case Gravity.CENTER_VERTICAL:
                        // parentTop equals the top padding, so this centres within the padded
                        // area; height 100, no padding, child 40 gives (100 - 40) / 2 = 30.
                        childTop = (parentBottom - parentTop - height -
                                lp.topMargin - lp.bottomMargin) / 2 +
                                lp.topMargin + getPaddingTop();
                        break;
                    case Gravity.BOTTOM:
                        childTop = parentBottom - height - lp.bottomMargin;
                        break;
                    // Any other vertical value, including none, is treated as TOP.
                    default:
                        childTop = parentTop + lp.topMargin;
                }

                // Each child gets exactly its measured size at the computed origin.
                child.layout(childLeft, childTop, childLeft + width, childTop + height);
            }
        }
    }
}
