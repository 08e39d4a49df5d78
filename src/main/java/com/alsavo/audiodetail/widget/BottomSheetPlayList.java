/*
 * Manages a bottom sheet overlay, inside a host ViewGroup, that lists media items and cycles the
 * play order. The constructor builds three play-order entries as a ring, then inflates the sheet
 * hidden and wires its clicks. Callers supply items through replaceData, must set the order with
 * initializedPlayOrder before any order tap, and mark the playing item with
 * setCurrentPlayingMedia. show and dismiss slide the content panel with animators built on first
 * use. mIsShowing gates both of them and back-press handling. Item taps and order changes are
 * pushed to the MediaPlayMgr singleton.
 */
package com.alsavo.audiodetail.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.audiodetail.R;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.cardstack.animation.AnimatorListenerAdapter;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.videoplayer.MediaBean;
import com.alsavo.videoplayer.play.MediaPlayMgr;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetPlayList {
    private static final String TAG = "BottomSheetPlayList";
    private ViewGroup mContainerView;
    private View mRootView;
    private View mBlankView;
    private LinearLayout contentView;
    private PlayListAdapter mAdapter;
    private ImageView mIvPlayOrder;
    private TextView mTvPlayOrder;
    private Context mContext;
    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mDismissAnimator;
    /**
     * True from the start of the show animation until the end of the dismiss animation, so it
     * stays true while the sheet is sliding out.
     */
    private boolean mIsShowing;

    /**
     * Null until initializedPlayOrder runs; changePlayOrder dereferences it, so that method must
     * be called first.
     */
    private PlayOrderBean mCurrentPlayOrderBean;
    private OnPlayOrderChangedListener mOnPlayOrderChangedListener;
    private PlayOrderBean[] mPlayOrderBeans;
    private static final int ANIM_DURATION = 300;

    public BottomSheetPlayList(Context context, ViewGroup containerView) {
        mContext = context;
        mContainerView = containerView;
        prepareOrders();
        init();
    }

    /**
     * Builds loop (mode 2), random (mode 3) and single loop (mode 1) and links them into a ring
     * through next, so repeated taps cycle loop, random, single loop, loop. The null check makes a
     * second call do nothing.
     */
    private void prepareOrders() {
        if (mPlayOrderBeans == null) {
            mPlayOrderBeans = new PlayOrderBean[3];
            PlayOrderBean loop = new PlayOrderBean();
            loop.iconId = R.drawable.dd_audio_play_list_loop;
            loop.orderName = mContext.getString(R.string.alsavo_string_573);
            loop.mode = 2;
            mPlayOrderBeans[0] = loop;

            PlayOrderBean random = new PlayOrderBean();
            random.iconId = R.drawable.dd_audio_play_list_random;
            random.orderName = mContext.getString(R.string.alsavo_string_574);
            random.mode = 3;
            mPlayOrderBeans[1] = random;

            PlayOrderBean singleLoop = new PlayOrderBean();
            singleLoop.iconId = R.drawable.dd_audio_play_list_single_loop;
            singleLoop.orderName = mContext.getString(R.string.alsavo_string_575);
            singleLoop.mode = 1;
            mPlayOrderBeans[2] = singleLoop;

            loop.next = random;
            random.next = singleLoop;
            singleLoop.next = loop;
        }
    }

    private void init() {
        // The sheet is inflated once, hidden and added to fill the whole container; the show
        // animation makes it visible.
        mRootView = View.inflate(mContext, R.layout.bottom_sheet_play_list, null);
        mRootView.setVisibility(View.GONE);
        mContainerView.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Taps on the blank area outside the panel close the sheet.
        mBlankView = mRootView.findViewById(R.id.blank);
        mBlankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        contentView = (LinearLayout) mRootView.findViewById(R.id.ll_play_list);
        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new PlayListAdapter(mContext);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, final View itemView, final MediaBean itemBean) {
                // Highlights the tapped row at once. It then waits ANIM_DURATION, the same 300 ms
                // as the dismiss animation, before it stops the player, sets the tapped item as
                // the source and starts it.
                mAdapter.setSelectedPosition(position);
                mAdapter.notifyDataSetChanged();
                dismiss();
                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MediaPlayMgr.getInstance().stop();
                        MediaPlayMgr.getInstance().setSource(itemBean);
                        MediaPlayMgr.getInstance().start();
                    }
                }, ANIM_DURATION);
            }
        });
        recyclerView.setAdapter(mAdapter);
        mRootView.findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mIvPlayOrder = (ImageView) mRootView.findViewById(R.id.iv_play_order);
        mTvPlayOrder = (TextView) mRootView.findViewById(R.id.tv_play_order);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePlayOrder();
            }
        };
        // The icon and the label share one listener, so a tap on either advances the order by one
        // step.
        mIvPlayOrder.setOnClickListener(listener);
        mTvPlayOrder.setOnClickListener(listener);
    }

    /**
     * Picks the first entry whose mode equals playMode; for playMode 3 that is random. An
     * unmatched mode falls back to loop only when no order was set before, so on a later call it
     * keeps the previous order. The choice is then applied the same way a tap applies it.
     */
    public void initializedPlayOrder(int playMode) {
        //recalculate current loop type base on playMode
        for (PlayOrderBean playOrderBean : mPlayOrderBeans) {
            if (playOrderBean.mode == playMode) {
                mCurrentPlayOrderBean = playOrderBean;
                break;
            }
        }
        if (mCurrentPlayOrderBean == null) {
            mCurrentPlayOrderBean = mPlayOrderBeans[0];
        }

        changePlayOrderInternal();
    }

    public void changePlayOrder() {
        // Follows the ring; for example, random (3) becomes single loop (1).
        mCurrentPlayOrderBean = mCurrentPlayOrderBean.next;
        changePlayOrderInternal();
    }

    /**
     * Notifies the listener first, then updates the icon and the label, then passes the mode to
     * MediaPlayMgr.
     */
    private void changePlayOrderInternal() {
        if (mOnPlayOrderChangedListener != null) {
            mOnPlayOrderChangedListener.onPlayOrderChanged(mCurrentPlayOrderBean.mode);
        }
        mIvPlayOrder.setImageResource(mCurrentPlayOrderBean.iconId);
        mTvPlayOrder.setText(mCurrentPlayOrderBean.orderName);
        MediaPlayMgr.getInstance().changePlayOrder(mCurrentPlayOrderBean.mode);
    }

    public void replaceData(List<MediaBean> playList) {
        // The same list goes to the player and to the adapter, which keeps the reference rather
        // than a copy. The list must not be null, because getItemCount calls size on it.
        MediaPlayMgr.getInstance().setSourceList(playList);
        mAdapter.replaceData(playList);
        mAdapter.notifyDataSetChanged();
    }

    public void show() {
        if (mIsShowing) return;

        ensureShowAnim();

        mShowAnimator.start();
    }

    // 确保展示动画
    private void ensureShowAnim() {
        //显示动画
        if (mShowAnimator == null) {
            // Measuring with zero specs, which mean UNSPECIFIED, gives contentView a measured
            // height, which ensureDismissAnim later reads for its slide distance.
            contentView.measure(0, 0);
            // Slides the panel up from one screen height below to its resting place; the animator
            // is built once and reused.
            mShowAnimator = ObjectAnimator.ofFloat(contentView, "translationY", DDScreenUtils.getHeightInPx(), 0);
            mShowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mIsShowing = true;
                    mRootView.setVisibility(View.VISIBLE);
                    // The root becomes visible with a dimmed backdrop as the slide begins.
                    mRootView.setBackgroundColor(Color.parseColor("#65000000"));
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }
            });
            mShowAnimator.setDuration(ANIM_DURATION);
        }
    }

    /**
     * 隐藏动画
     */
    private void dismiss() {
        if (!mIsShowing) return;

        ensureDismissAnim();
        mDismissAnimator.start();
    }

    // 确保隐藏动画
    private void ensureDismissAnim() {
        // 隐藏动画
        if (mDismissAnimator == null) {
            // Slides the panel down by its own measured height, captured when this animator is
            // first built and reused on later dismisses.
            mDismissAnimator = ObjectAnimator.ofFloat(contentView, "translationY", 0, contentView.getMeasuredHeight());
            mDismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsShowing = false;
                    // The root is hidden and its backdrop cleared only after the slide finishes,
                    // at the same point where the showing state ends.
                    mRootView.setVisibility(View.GONE);
                    mRootView.setBackgroundColor(Color.parseColor("#00000000"));
                }
            });
            mDismissAnimator.setDuration(ANIM_DURATION);
        }
    }

    public void setCurrentPlayingMedia(MediaBean media) {
        mAdapter.setCurrentPlayingMedia(media);
    }

    /**
     * Returns true while the sheet is showing, including during the slide-out, and starts a
     * dismiss; otherwise the caller handles the back press.
     */
    public boolean consumeBackPressEvent() {
        if (mIsShowing) {
            dismiss();
            return true;
        }
        return false;
    }

    public void setOnPlayOrderChangedListener(OnPlayOrderChangedListener onPlayOrderChangedListener) {
        mOnPlayOrderChangedListener = onPlayOrderChangedListener;
    }

    public interface OnPlayOrderChangedListener {
        void onPlayOrderChanged(int playOrder);
    }

    /**
     * One play-order entry; next links it to the entry that a tap switches to.
     */
    static class PlayOrderBean {
        @DrawableRes
        int iconId; //图标
        String orderName; //顺序名称
        int mode; //顺序类型
        PlayOrderBean next;
    }

    /**
     * 播放列表项的ViewHolder
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivIcon;

        public VH(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Adapter over the play list; selectedPosition marks the highlighted row, and -1 means no row
     * is highlighted.
     */
    static class PlayListAdapter extends RecyclerView.Adapter<VH> {
        final int selectedColor = Color.parseColor("#41b5ff");
        final int normalColor = Color.parseColor("#cccccc");
        List<MediaBean> playList = new ArrayList<>();
        private Context context;
        private int selectedPosition = -1;
        private OnItemClickListener onItemClickListener;
        final DDImageConfig imageConfig = new DDImageConfig(R.drawable.dd_audio_play_list_default_icon, R.drawable.dd_audio_play_list_default_icon);

        public PlayListAdapter(Context context) {
            this.context = context;
        }

        /**
         * 替换全部数据
         */
        void replaceData(List<MediaBean> playList) {
            this.playList = playList;
        }

        /**
         * Only the new row is refreshed here, so callers also call notifyDataSetChanged to remove
         * the colour from the previously highlighted row.
         */
        void setSelectedPosition(int position) {
            this.selectedPosition = position;
            notifyItemChanged(selectedPosition);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.item_play_list, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(70)));
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(VH holder, final int position) {
            final MediaBean item = playList.get(position);
            holder.tvTitle.setText(item.title);

            // A null picture URL is passed as an empty string; every row uses the default-icon
            // config and a circle transform.
            DDImageLoader.loadImage(context, (item.picUrl == null ? "" : item.picUrl), holder.ivIcon, imageConfig, DDImageLoader.getCircleTransform(context));
            holder.tvTitle.setTextColor(selectedPosition == position ? selectedColor : normalColor);
            // The click listener is attached only if one was set before binding, and it captures
            // the position at bind time.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemClick(position, view, item);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return playList.size();
        }

        void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Highlights the first item equal to media and redraws all rows; if nothing matches, the
         * highlight stays as it was.
         */
        void setCurrentPlayingMedia(MediaBean media) {
            for (int i = 0; i < playList.size(); i++) {
                MediaBean mediaBean = playList.get(i);
                if (mediaBean.equals(media)) {
                    setSelectedPosition(i);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Reports the row position, its view and its item; the sheet uses the view to post the delayed
     * playback switch.
     */
    interface OnItemClickListener {
        void onItemClick(int position, View itemView, MediaBean itemBean);
    }
}
