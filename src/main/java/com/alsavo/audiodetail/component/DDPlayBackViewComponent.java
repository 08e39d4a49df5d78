/*
 * Shows a tinted, animated playback button that opens the audio page when tapped and follows the
 * media player's state. The constructor registers a play-action callback with the MediaPlayMgr
 * singleton and onDestroy unregisters it, so the two calls must stay paired. getInitializeView
 * builds the button and fixes its two tint colours. onSelected switches between those colours, and
 * the callback starts or stops the button's frame animation.
 */
package com.alsavo.audiodetail.component;

import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.audiodetail.R;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.component.base.DDBaseViewComponent;
import com.alsavo.dduri.DDUriController;
import com.alsavo.event.OnEventSelecteChanged;
import com.alsavo.videoplayer.play.MediaPlayMgr;
import com.alsavo.view.DDViewGroup;

/**
 * 侧边栏PlayBack CA控件
 */

public class DDPlayBackViewComponent extends DDBaseViewComponent implements OnEventSelecteChanged {
    private int mDefaultBtnColor;
    private int mSlideColor;
    private ImageView mPlaybackView;

    public DDPlayBackViewComponent(DDViewContext context, DDViewGroup ddViewGroup, DDPlayBackViewStyle style) {
        super(context, ddViewGroup, style);
        MediaPlayMgr.getInstance().registerPlayActionCallback(mLocalPlayActionCallback);
    }

    @Override
    public View getInitializeView(DDComponentStyleBase ddComponentStyleBase) {
        DDPlayBackViewStyle ddPlayBackViewStyle = (DDPlayBackViewStyle) ddComponentStyleBase;
        mDefaultBtnColor = ddPlayBackViewStyle.getPlayBtnColor();
        // The slide colour falls back to the normal colour, so selection leaves the tint unchanged
        // unless playBtnSlideColor is set in the style.
        mSlideColor = mDefaultBtnColor;
        if (ddPlayBackViewStyle.playBtnSlideColor != null) {
            mSlideColor = ddPlayBackViewStyle.getPlayBtnSlideColor();
        }

        mPlaybackView = new ImageView(mContext);

        // A fixed 42dp square, centred vertically because the parent is laid out as a
        // LinearLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DDScreenUtils.dpToPx(42), DDScreenUtils.dpToPx(42));
        lp.gravity = Gravity.CENTER_VERTICAL;
        int padding = DDScreenUtils.toDip(10);
        mPlaybackView.setPadding(padding, padding, padding, padding);
        mPlaybackView.setLayoutParams(lp);
        // This drawable must be an AnimationDrawable, because the play-action callback casts it to
        // one.
        mPlaybackView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dd_audio_playing_ani));
        try {
            mPlaybackView.setColorFilter(mDefaultBtnColor, PorterDuff.Mode.SRC_ATOP);
        } catch (Exception ex) {
        }
        mPlaybackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDUriController.openUri(mContext, getProperUri());
            }
        });

        return mPlaybackView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaPlayMgr.getInstance().unregisterPlayActionCallback(mLocalPlayActionCallback);
    }

    @Override
    public void onSelected(boolean isSelected) {
        try {
            // Re-tints the same drawable in place, so a running frame animation keeps going while
            // the colour changes.
            mPlaybackView.setColorFilter(isSelected ? mSlideColor : mDefaultBtnColor, PorterDuff.Mode.SRC_ATOP);
        } catch (Exception ex) {
        }
    }

    private String getProperUri() {
        return "alsavo://audio";
    }

    /**
     * 根据播放器的播放动作(1、4时播放，其余停止)让播放控件播放或停止动画
     */
    private MediaPlayMgr.LocalPlayActionCallback mLocalPlayActionCallback = new MediaPlayMgr.LocalPlayActionCallback() {
        @Override
        public void onPlayActionChanged(int action) {
            // The callback can fire before getInitializeView has created the view, so a null view
            // ends it early, and so does a null drawable.
            AnimationDrawable animationDrawable = null;
            if (mPlaybackView != null)
                animationDrawable = (AnimationDrawable) mPlaybackView.getDrawable();
            else
                return;

            if (animationDrawable == null) return;

            // For example, action 4 starts the frames and action 2 stops them. stop() leaves the
            // current frame on screen.
            if (action == 1 || action == 4) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        }
    };
}
