/*
 * Draws four vertical stroke bars that step through three top heights as a playback indicator.
 * initData lays out the bars once from dp sizes, giving each bar a fixed bottom and a three-entry
 * array of tops. A Handler runnable advances mLevelNum every 80 ms and reverses the arrays after
 * the last frame. onDraw draws each bar from its current top, clamped, down to its bottom.
 * start(int) and stop() control the runnable, detaching the view stops it, and onMeasure sizes the
 * view from the same layout values.
 */
package com.alsavo.audiodetail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.alsavo.base.log.DDLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlaybackView extends View {
    private static final String TAG = "PlaybackView";
    private static final int LINE_ANIM_COUNT = 4;
    private static final int ANIM_DURATION = 80;
    private Paint mPaint = new Paint();
    private List<Line> mLines = new ArrayList<>();
    private int mLineWidth;
    private int mLineGap;
    /**
     * The pixel offset (9dp) between animation frames.
     */
    private int mFrameOffset;
    private int mShortLineHgt;
    /**
     * Index of the frame that onDraw reads from each bar's startYs; it cycles 0, 1, 2.
     */
    private int mLevelNum = 0;
    /**
     * The topmost starting y among the unshuffled bars, which is the smallest value; onMeasure
     * uses it to compute the height.
     */
    private float mMaxLineStartY;
    private int mEndY;

    public PlaybackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlaybackView(Context context) {
        this(context, null);
    }

    private void init() {
        mPaint.setColor(Color.parseColor("#FFF44336"));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setDither(true);
        mLineWidth = dp2px(2);
        mPaint.setStrokeWidth(mLineWidth);
        mLineGap = dp2px(4);
        mFrameOffset = dp2px(9);
        mShortLineHgt = dp2px(20);
        initData();
    }

    private void initData() {
        // At density 1 the sizes are width 2, gap 4, frame offset 9 and height 20 px. x0 is
        // paddingLeft + 1, so the stroke's left edge sits on the padding.
        int x0 = getPaddingLeft() + mLineWidth / 2;
        int x1;
        // onDraw moves the origin to the top padding, so the lines start at 0.
        int y0 = 0;
        float y1;
        List<Line> initLines = new ArrayList<>();
        mEndY = y0 + mShortLineHgt;

        // Bars sit 6 px apart and each rises by half the height, so the starting y values are 20,
        // 10, 0 and -10, all ending at mEndY 20.
        for (int i = 0; i < LINE_ANIM_COUNT; i++) {
            x1 = x0 + i * (mLineWidth + mLineGap);
            y1 = mEndY - ((mShortLineHgt * i) / 2);
            Line line = new Line(x1, y1, mEndY);
            initLines.add(line);
            DDLog.d(TAG, "测试y = " + y1);
        }
        for (Line line : mLines) {
            DDLog.d(TAG, "after fill ", line.toString());
        }

        // In that example this is -10, which gives a measured content height of 20 - (-10) = 30
        // px.
        mMaxLineStartY = initLines.get(3).startY;
        DDLog.d(TAG, "mMaxLineStartY = ", mMaxLineStartY);

        // 打乱各条线的起点，并为每条线生成三帧的起点
        Line line0 = new Line();
        line0.x = initLines.get(0).x;
        line0.startY = initLines.get(2).startY;
        line0.startYs = new float[]{line0.startY + mFrameOffset * 2, line0.startY + mFrameOffset, line0.startY};
        line0.stopY = initLines.get(0).stopY;
        mLines.add(line0);

        Line line1 = new Line();
        line1.x = initLines.get(1).x;
        line1.startY = initLines.get(1).startY;
        line1.startYs = new float[]{line1.startY - mFrameOffset * 2, line1.startY - mFrameOffset, line1.startY};
        line1.stopY = initLines.get(1).stopY;
        mLines.add(line1);

        Line line2 = new Line();
        line2.x = initLines.get(2).x;
        line2.startY = initLines.get(3).startY;
        line2.startYs = new float[]{line2.startY + mFrameOffset + mFrameOffset / 2, line2.startY + mFrameOffset + mFrameOffset / 4, line2.startY};
        line2.stopY = initLines.get(2).stopY;
        mLines.add(line2);

        Line line3 = new Line();
        line3.x = initLines.get(3).x;
        line3.startY = initLines.get(0).startY;
        line3.startYs = new float[]{line3.startY - mFrameOffset * 2, line3.startY - mFrameOffset, line3.startY};
        line3.stopY = initLines.get(3).stopY;
        mLines.add(line3);

        for (Line line : mLines) {
            DDLog.d(TAG, "after shuffle ", line.toString());
        }
    }

    /**
     * Rounds to the nearest pixel; for example, 9dp at density 1.5 is 13.5 + 0.5, truncated to 14.
     */
    public int dp2px(float value) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = getSize(true, widthMeasureSpec);
        int heightSize = getSize(false, heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Returns the computed content size for AT_MOST and UNSPECIFIED and the spec size for EXACTLY.
     * At density 1 with no padding the width is 8 + 4 + 12 = 24 px and the height is 30 px.
     */
    private int getSize(boolean isWidth, int measureSpec) {
        int defaultSize = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                if (isWidth) {
                    // The four strokes and three gaps; the extra 4px gives room for stroke edges.
                    defaultSize = getPaddingLeft() + getPaddingRight() + mLineWidth * LINE_ANIM_COUNT + 4 + mLineGap * (LINE_ANIM_COUNT - 1);
                } else {
                    defaultSize = getPaddingTop() + getPaddingBottom() + (mEndY - (int) mMaxLineStartY);
                }
                DDLog.d(TAG, "计算得出的尺寸 = " + defaultSize);
                // UNSPECIFIED takes the computed size; AT_MOST caps it at the given size.
                defaultSize = mode == MeasureSpec.AT_MOST ? Math.min(defaultSize, size) : defaultSize;
                break;
            case MeasureSpec.EXACTLY:
                defaultSize = size;
                break;
        }
        return defaultSize;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // 把坐标系原点拉到padding的位置
        canvas.translate(0, getPaddingTop());
        // 开始操作坐标系
        int len = mLines.size();
        for (int i = 0; i < len; i++) {
            Line line = mLines.get(i);
            float startY = line.startYs[mLevelNum];
            // A top above the origin is drawn from 0. A top at or below the bottom is drawn 4 px
            // above it, so a short stub stays visible; for example, bar 3 at 20 draws from 16 to
            // 20.
            canvas.drawLine(line.x, startY < 0 ? 0 : startY >= line.stopY ? line.stopY - 4 : startY,
                    line.x, line.stopY, mPaint);
            DDLog.d(TAG, "draw startY = ", startY);
            DDLog.d(TAG, "draw stopY = ", line.stopY);
        }
    }

    /**
     * Returns a new reversed array and leaves the input unchanged.
     */
    private float[] reverseArray(float[] startYs) {
        float[] newStartYs = new float[startYs.length];
        for (int i = 0; i < startYs.length; i++) {
            newStartYs[i] = startYs[startYs.length - i - 1];
        }
        return newStartYs;
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the view.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // On the wrap from 2 to 0 every array is reversed, so the tops play back in the
            // opposite order. Bar 0 shows 18, 9, 0, then 0, 9, 18, and so holds each end frame for
            // two ticks.
            switch (mLevelNum) {
                case 0:
                    mLevelNum = 1;
                    break;
                case 1:
                    mLevelNum = 2;
                    break;
                case 2:
                    mLevelNum = 0;
                    for (int i = 0; i < LINE_ANIM_COUNT; i++) {
                        Line line = mLines.get(i);
                        line.startYs = reverseArray(line.startYs);
                    }
                    break;
            }
            postInvalidate();
            // The runnable reposts itself every ANIM_DURATION ms until stop removes it.
            handler.postDelayed(this, ANIM_DURATION);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    public void start(int delay) {
        // Removing any pending run first keeps a single runnable queued, so repeated calls do not
        // speed up the animation.
        stop();
        handler.postDelayed(runnable, delay);
    }

    public void stop() {
        handler.removeCallbacks(runnable);
    }

    public void setLineColor(@ColorInt int color) {
        mPaint.setColor(color);
        postInvalidate();
    }

    /**
     * One bar. onDraw reads only x, startYs and stopY; startY is the seed from which startYs is
     * built.
     */
    final static class Line {
        public float x;
        public float[] startYs;
        public float startY;
        public float stopY;

        public Line() {
        }

        public Line(float x, float startY, float stopY) {
            this.x = x;
            this.startY = startY;
            this.stopY = stopY;
        }

        @Override
        public String toString() {
            return "Line{" +
                    "x=" + x +
                    ", startY=" + startY +
                    ", stopY=" + stopY +
                    ", startYs=" + Arrays.toString(startYs) +
                    '}';
        }
    }
}
