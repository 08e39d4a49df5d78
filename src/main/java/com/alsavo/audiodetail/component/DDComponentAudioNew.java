package com.alsavo.audiodetail.component;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsavo.audiodetail.R;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.cmp.event.contract.DDComponentContract;
import com.alsavo.baseui.cmp.event.model.DDComponentModelImpl;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.event.DDStopEvent;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.commons.v3.utils.DDMarginsAdapter;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.util.DDUriBuilder;
import com.alsavo.videoplayer.MediaBean;
import com.alsavo.videoplayer.play.MediaPlayMgr;
import com.alsavo.videoplayer.util.MediaCacheUtils;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 音频组件
 */
public class DDComponentAudioNew extends DDViewCmp implements DDComponentContract.ViewGroup {
    private static final String TAG = "DDComponentAudio";

    /**
     * The injected fields are filled by Injection.init2 during inflateView and are null before it.
     */
    @InjectByName
    private RelativeLayout song_parent;
    @InjectByName
    private RelativeLayout song_pic_layout;
    @InjectByName
    private DDImageView song_pic;
    @InjectByName
    private DDTextView song_name, singer_name;
    @InjectByName
    private DDImageView song_play;
    /**
     * Replaced with a fresh model on every setData whose data is non-null.
     */
    protected DDComponentContract.Model itemModel;// 每条数据的的数据模型
    /**
     * Rebuilt from each bound item; null until the first bind with content, which both click
     * handlers check for.
     */
    private MediaBean mMediaBean;

    private MediaPlayMgr.LocalPlayActionCallback mLocalPlayActionCallback = new MediaPlayMgr.LocalPlayActionCallback() {

        @Override
        public void onPlayActionChanged(int action) {
            // Only while this row's bean is the source can the icon show dd_detail_audio_play, for
            // actions 1 and 4; every other case shows dd_detail_audio_stop.
            if (isSameSong()) {
                // action codes come from MediaPlayMgr
                switch (action) {
                    case 1:
                    case 4:
                        song_play.setImageResource(R.drawable.dd_detail_audio_play);
                        break;
                    default:
                        song_play.setImageResource(R.drawable.dd_detail_audio_stop);
                        break;
                }
            } else {
                song_play.setImageResource(R.drawable.dd_detail_audio_stop);
            }
        }
    };

    public DDComponentAudioNew(DDViewContext context, DDViewGroup parent, DDViewConfig viewConfig) {
        super(context, parent, viewConfig);
        inflateView();
        // The order is required: initPlayEvent attaches listeners to views that exist only after
        // inflateView injects them.
        initPlayEvent();
    }

    @Override
    public void inflateView() {
        View v = DDUIApplication.getView(mContext, R.layout.cmp_item_audio);
        setContentView(v);
        Injection.init2(this, v);

        MediaPlayMgr.getInstance().registerPlayActionCallback(mLocalPlayActionCallback);
        if (mViewConfig != null) {
            // mViewConfig must be a DDComponentStyleAudio; its item margin goes onto full-width,
            // wrap-height RecyclerView layout params.
            DDComponentStyleAudio audioStyle = (DDComponentStyleAudio) mViewConfig;
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            DDMarginsAdapter.toLayoutParams(layoutParams, audioStyle.getItemMargin());
            v.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaPlayMgr.getInstance().unregisterPlayActionCallback(mLocalPlayActionCallback);
    }

    @Override
    public void initViewGroup() {

    }

    private void initPlayEvent() {
        song_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before any bind there is nothing to open, so the tap is ignored.
                if (mMediaBean == null) {
                    return;
                }
                // 如果有原来的播放列表或者原来的映射关系，清除掉
                MediaCacheUtils.saveBindingMap(null);
                MediaCacheUtils.savePlayList(null);
                goToAudioDetail();
            }
        });
        song_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause path leaves the cached play list and binding map untouched; they are
                // cleared only when playback starts here.
                if (MediaPlayMgr.getInstance().isPlaying() && isSameSong()) {
                    // 如果正在播放的音乐是该音乐，执行暂停
                    MediaPlayMgr.getInstance().pause();
                } else {
                    // 否则设置数据源开始播放
                    if (mMediaBean == null) {
                        return;
                    }
                    // Posts a DDStopEvent tagged audio_playing on the default EventBus before this
                    // row's bean replaces the player's source.
                    EventBus.getDefault().post(new DDStopEvent("audio_playing"));
                    MediaPlayMgr.getInstance().setSource(mMediaBean);
                    MediaPlayMgr.getInstance().start();
                    // 如果有原来的播放列表或者原来的映射关系，清除掉
                    MediaCacheUtils.saveBindingMap(null);
                    MediaCacheUtils.savePlayList(null);
                }
            }
        });
    }

    private boolean isSameSong() {
        MediaBean mediaBean = MediaPlayMgr.getInstance().getSource();
        return mediaBean != null && mMediaBean != null && !TextUtils.isEmpty(mMediaBean.uri)
                && mediaBean.equals(mMediaBean);
    }

    private void goToAudioDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", mMediaBean.title);
        params.put("author", mMediaBean.author);
        params.put("url", mMediaBean.uri);
        params.put("indexpic", mMediaBean.picUrl);
        params.put("use_data_in_uri", "1");
        String url = DDUriBuilder.builder("alsavo://audio", params);
        DDUriController.openUri(mContext, url);
    }


    @Override
    public void setData(int position, Object data) {
        // A null data keeps the model from the previous bind.
        if (data != null) {
            itemModel = new DDComponentModelImpl(mViewContext, mParent, mViewConfig);
            itemModel.setData(data);
        }
        if (itemModel.getDDContentBean() != null) {
            String indexPic = mViewContext.getMappingValue("indexpic", mViewConfig, itemModel.getDDContentBean());
            String url = "";
            if (!TextUtils.isEmpty(indexPic)) {
                DDImage image = DDJsonUtils.parseBean(indexPic, DDImage.class);
                // An unparseable picture value leaves the URL empty; the view width is passed to
                // getImageUrl, and the same drawable serves as placeholder and error image.
                url = image == null ? "" : image.getImageUrl(getWidth());
                DDImageLoader.loadImage(mContext, url, song_pic, new DDImageConfig(R.drawable.dd_detail_audio_background,
                        R.drawable.dd_detail_audio_background));
            } else {
                // With no picture value, the background drawable is loaded directly and the URL
                // stays empty.
                DDImageLoader.loadImage(mContext, R.drawable.dd_detail_audio_background, song_pic);
            }
            // The media bean is rebuilt for every item; without an index picture its picture URL
            // is empty.
            mMediaBean = new MediaBean.Builder()
                    .id(itemModel.getDDContentBean().id)
                    .mediaUri(itemModel.getM3U8())
                    .author(itemModel.getAuthor()).title(itemModel.getTitle())
                    .picUrl(url)
                    .build();
            song_name.setText(itemModel.getTitle());
            singer_name.setText(itemModel.getAuthor());
            getView().setVisibility(View.VISIBLE);
        } else {
            // An item without content is hidden, and mMediaBean keeps whatever the previous bind
            // built.
            getView().setVisibility(View.GONE);
        }
        // 第一次初始化判断一下播放状态
        if (MediaPlayMgr.getInstance().isPlaying() && isSameSong()) {
            // Uses the same icon choice as the callback, so a freshly bound row matches the
            // player's current state.
            song_play.setImageResource(R.drawable.dd_detail_audio_play);
        } else {
            song_play.setImageResource(R.drawable.dd_detail_audio_stop);
        }
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
        // Returns no divider for this row.
        return null;
    }

}
