/*
 * Builds a round audio control and keeps it in step with the shared MediaPlayMgr player. The
 * control is a FrameLayout holding a progress ring, a circular cover image and a play/pause icon,
 * sized from DDAudioViewStyle. setData turns the bound content into a fresh MediaBean and hides
 * the control when no URI is found. Otherwise it picks the icon and ring state by comparing that
 * bean with the player's current source. Tapping the icon pauses or starts the player, and the
 * player's action callback plus a Handler loop that polls the position once a second update the
 * icon and ring. The callback is registered in the constructor and removed in onDestroy.
 */
package com.alsavo.audiodetail.component;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alsavo.audiodetail.R;
import com.alsavo.audiodetail.widget.RingProgressbar;
import com.alsavo.audioplayer.widget.CircleImageView;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.component.base.DDBaseViewComponent;
import com.alsavo.videoplayer.MediaBean;
import com.alsavo.videoplayer.play.MediaPlayMgr;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDImageView;

public class DDAudioViewComponent extends DDBaseViewComponent {
	private DDAudioViewStyle viewStyleCfg;
	private FrameLayout mAlbumContainer;
	/**
	 * Bean built by the last setData that had content; stays null until then and is compared with
	 * the player's source to decide whether this control owns the playing track.
	 */
	private MediaBean currentMediaBean;
	private CircleImageView albumCover;
	private DDImageView playBtn;
	private RingProgressbar ringProgress;
	private static final int SHOW_PROGRESS = 1000; // 显示播放进度
	/**
	 * Kept apart from SHOW_PROGRESS so removeMessages(SHOW_PROGRESS) cancels only the repeating
	 * loop and never a pending one-off refresh.
	 */
	private static final int SHOW_PROGRESS_ONCE = 10001; // 显示一次进度
	private MediaPlayMgr.LocalPlayActionCallback mLocalPlayActionCallback = new MediaPlayMgr.LocalPlayActionCallback() {

		@Override
		public void onPlayActionChanged(int action) {
			// Any action while another track is the source resets this control, so it never shows
			// progress of someone else's track.
			if (!isSameSong()) {
				passiveStop();
				return;
			}
			// action codes come from MediaPlayMgr
			switch (action) {
				case 1:
					passiveStart();
					break;
				case 2:
				case 5:
					passivePause();
					break;
				// Besides pausing, this action empties the ring back to 0.
				case 3:
					passivePause();
					ringProgress.setCurrentProgress(0);
					break;
				case 11:
					passivePause();
					DDToast.showToast(R.string.alsavo_string_422);
					break;
				case 7:
					passivePause();
					// Instead of restarting the loop, one refresh is queued a second later so the
					// ring shows the position the player settled on.
					mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS_ONCE, 1000);
					break;
			}
		}
	};
	/**
	 * SHOW_PROGRESS re-posts itself every second, forming a polling loop that runs until
	 * passivePause, passiveStop, passiveStart or onDestroyView removes it.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_PROGRESS:
					DDLog.i("DDBaseItemViewEvent", "handleMessage: SHOW_PROGRESS");
					setProgress();
					this.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
					break;
				case SHOW_PROGRESS_ONCE:
					setProgress();
					break;
				default:
					DDLog.w("DDBaseItemViewEvent", "msg = ", msg.what, " not handled");
					break;
			}
		}
	};

	/**
	 * setListener runs here and uses playBtn, so the views must already exist once super(...)
	 * returns.
	 */
	public DDAudioViewComponent(DDViewContext context, DDViewGroup parent, DDAudioViewStyle viewStyleCfg) {
		super(context, parent, viewStyleCfg);
		setListener();
	}

	@Override
	public View getInitializeView(DDComponentStyleBase viewStyleCfg) {
		// The style passed in must be a DDAudioViewStyle; setData later reads mapping keys from
		// this field.
		this.viewStyleCfg = (DDAudioViewStyle) viewStyleCfg;
		mAlbumContainer = new FrameLayout(mContext);
		ringProgress = new RingProgressbar(mContext);
		albumCover = new CircleImageView(mContext);
		playBtn = new DDImageView(mContext);

		int circleBorderSize = this.viewStyleCfg.getCircleBorderSize();
		int diameter = this.viewStyleCfg.getDiameter();
		// The ring wraps the cover by one border width on each side, e.g. diameter 100 and border
		// 4 give a 108 ring.
		int ringSize = diameter + circleBorderSize * 2;

		int paddingLeft = 0;
		int paddingRight = 0;
		int paddingTop = 0;
		int paddingBottom = 0;
		DDMargins padding = this.viewStyleCfg.getItemPadding();
		// A null padding means zero on all sides; e.g. padding 10 all round with a 108 ring makes
		// a 128 by 128 container.
		if (padding != null) {
			paddingLeft = padding.getLeft();
			paddingRight = padding.getRight();
			paddingTop = padding.getTop();
			paddingBottom = padding.getBottom();
		}
		mAlbumContainer.setLayoutParams(
				new LinearLayout.LayoutParams(
						paddingLeft + ringSize + paddingRight,
						paddingTop + ringSize + paddingBottom)
		);
		ringProgress.setRingWidth(circleBorderSize);
		// Colour 0 is fully transparent, so only the progress arc of the ring is drawn.
		ringProgress.setRingColor(0);
		ringProgress.setProgressColor(this.viewStyleCfg.getCircleBorderColor());
		ringProgress.setProgressWidth(circleBorderSize);
		ringProgress.showProgressShadow(false);

		FrameLayout.LayoutParams ringProgressLp = new FrameLayout.LayoutParams(ringSize, ringSize);
		ringProgressLp.gravity = Gravity.CENTER;
		// FrameLayout draws later children on top, so this order stacks the ring under the cover
		// and the icon over both.
		mAlbumContainer.addView(ringProgress, ringProgressLp);

		FrameLayout.LayoutParams albumCoverLp = new FrameLayout.LayoutParams(diameter, diameter);
		albumCoverLp.gravity = Gravity.CENTER;
		albumCover.setColorFilter(this.viewStyleCfg.getCircleMaskColor());
		mAlbumContainer.addView(albumCover, albumCoverLp);

		playBtn.setImageResource(R.drawable.dd_icon_audioview_play);
		FrameLayout.LayoutParams playBtnLp = new FrameLayout.LayoutParams(
				this.viewStyleCfg.getControlIconSize(),
				this.viewStyleCfg.getControlIconSize()
		);
		playBtnLp.gravity = Gravity.CENTER;
		mAlbumContainer.addView(playBtn, playBtnLp);

		return mAlbumContainer;
	}

	@Override
	public void setData(int position, Object data) {
		super.setData(position, data);
		DDContentBean dataContent = this.itemModel.getDDContentBean();

		if (dataContent != null) {
			// The style maps the logical field name to the content key, and the value is then read
			// from the content bean.
			String indexpicMapping = mViewContext.getMappingKey("indexpic", viewStyleCfg);
			String indexpicValue = mViewContext.getValueByKey(indexpicMapping, dataContent);
			// A new bean for each bind: the player may hold the previous one as its source.
			currentMediaBean = new MediaBean();
			if (!TextUtils.isEmpty(indexpicValue)) {
				// If the value does not parse into an image, the default background is shown and
				// picUrl stays unset.
				DDImage image = DDJsonUtils.parseBean(indexpicValue, DDImage.class);
				if (image != null) {
					String indexpic = image.getImageUrl();
					albumCover.setBackground(null);
					DDImageLoader.loadImage(mContext, indexpic, albumCover);
					currentMediaBean.picUrl = indexpic;
				} else {
					albumCover.setImageResource(R.drawable.dd_default_repeat_bg);
				}
			} else {
				albumCover.setImageResource(R.drawable.dd_default_repeat_bg);
			}
			String titleMapping = mViewContext.getMappingKey("title", viewStyleCfg);
			String authorMapping = mViewContext.getMappingKey("author", viewStyleCfg);
			String urlMapping = mViewContext.getMappingKey("url", viewStyleCfg);
			// Unlike the other fields, the id is read with the literal key id rather than through
			// the style mapping.
			currentMediaBean.id = mViewContext.getValueByKey("id", dataContent);
			currentMediaBean.title = mViewContext.getValueByKey(titleMapping, dataContent);
			currentMediaBean.author = mViewContext.getValueByKey(authorMapping, dataContent);
			currentMediaBean.uri = mViewContext.getValueByKey(urlMapping, dataContent);
		}

		// 如果没有数据or没有uri，隐藏掉该组件
		if (dataContent == null || currentMediaBean == null || TextUtils.isEmpty(currentMediaBean.uri)) {
			// dataContent is checked first, so a bean left over from an earlier bind can't keep an
			// empty item visible; passiveStop also clears any icon or ring state from that earlier
			// bind.
			mAlbumContainer.setVisibility(View.GONE);
			passiveStop();
		} else {
			mAlbumContainer.setVisibility(View.VISIBLE);
			// Recycled controls take the live player state when bound, so they show pause while
			// their track plays and play otherwise.
			if (isSameSong()) {
				if (MediaPlayMgr.getInstance().isPlaying()) {
					passiveStart();
				} else {
					passivePause();
				}
			} else {
				passiveStop();
			}
		}
	}

	/**
	 * Copies the player's position onto the ring scale; e.g. duration 90000 and position 45000
	 * fill half the ring.
	 */
	private void setProgress() {
		long currentPosition = MediaPlayMgr.getInstance().getCurrentPosition();
		long duration = MediaPlayMgr.getInstance().getDuration();
		// A zero duration leaves the ring unchanged instead of setting a maximum of 0.
		if (duration != 0) {
			ringProgress.setMax((int) duration);
			ringProgress.setCurrentProgress((int) currentPosition);
		}
	}

	private void setListener() {
		MediaPlayMgr.getInstance().registerPlayActionCallback(mLocalPlayActionCallback);
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (currentMediaBean != null) {
					// The tap pauses only when this control's track is the one playing; otherwise
					// it makes currentMediaBean the player's source and starts it.
					if (MediaPlayMgr.getInstance().isPlaying() && isSameSong()) {
						MediaPlayMgr.getInstance().pause();
					} else {
						// 否则设置数据源开始播放
						MediaPlayMgr.getInstance().setSource(currentMediaBean);
						MediaPlayMgr.getInstance().start();
					}
				}
			}
		});
	}

	/**
	 * Shows the play icon and stops polling but keeps the ring where it was.
	 */
	private void passivePause() {
		playBtn.setImageResource(R.drawable.dd_icon_audioview_play);
		mHandler.removeMessages(SHOW_PROGRESS);
	}

	/**
	 * Same as passivePause, but also empties the ring.
	 */
	private void passiveStop() {
		playBtn.setImageResource(R.drawable.dd_icon_audioview_play);
		mHandler.removeMessages(SHOW_PROGRESS);
		ringProgress.setCurrentProgress(0);
	}

	private void passiveStart() {
		// Removing first keeps a single loop alive; without it each start would add another loop
		// and the ring would update more than once a second.
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
		playBtn.setImageResource(R.drawable.dd_icon_audioview_pause);
	}

	/**
	 * An empty URI never counts as a match; otherwise the result rests on MediaBean.equals between
	 * the player's source and this bean.
	 */
	private boolean isSameSong() {
		MediaBean mediaBean = MediaPlayMgr.getInstance().getSource();
		return mediaBean != null && currentMediaBean != null && !TextUtils.isEmpty(currentMediaBean.uri) && mediaBean.equals(currentMediaBean);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the polling loop so queued messages no longer touch the ring after the view is
		// gone.
		mHandler.removeMessages(SHOW_PROGRESS);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The anonymous callback holds this component, so the singleton player keeps it reachable
		// until it is unregistered here.
		MediaPlayMgr.getInstance().unregisterPlayActionCallback(mLocalPlayActionCallback);
	}
}
