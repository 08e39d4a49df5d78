package com.alsavo.videoplayer.play;

import android.media.MediaPlayer;

import com.alsavo.videoplayer.MediaBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The app's one audio player (android.media.MediaPlayer). It tells every registered callback what
 * it does: 1 started, 2 paused, 3 stopped (back at the start), 7 the track ended, 11 the track
 * cannot be played. When a track ends it goes on in the play list by the play order: 1 repeat the
 * track, 2 the next one (around the list), 3 a random one.
 */
public class MediaPlayMgr {
    private static MediaPlayMgr sInstance;
    private final List<LocalPlayActionCallback> mCallbacks = new ArrayList<>();
    private MediaPlayer mPlayer;
    private MediaBean mSource;
    private List<MediaBean> mSourceList;
    private boolean mPrepared;
    private boolean mStartWhenPrepared;
    private int mPlayOrder = 2;

    public interface LocalPlayActionCallback {
        void onPlayActionChanged(int action);
    }

    public static synchronized MediaPlayMgr getInstance() {
        if (sInstance == null) {
            sInstance = new MediaPlayMgr();
        }
        return sInstance;
    }

    public void registerPlayActionCallback(LocalPlayActionCallback callback) {
        mCallbacks.add(callback);
    }

    public void unregisterPlayActionCallback(LocalPlayActionCallback callback) {
        mCallbacks.remove(callback);
    }

    private void notifyAction(int action) {
        // Iterates a copy, so a callback may unregister itself or others while being notified.
        for (LocalPlayActionCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onPlayActionChanged(action);
        }
    }

    public MediaBean getSource() {
        return mSource;
    }

    /** Loads the track into a new player; the track already loaded stays as it is. */
    public void setSource(MediaBean source) {
        // A track with the same uri keeps its player and play state. A null source throws here.
        if (source.equals(mSource)) {
            return;
        }
        if (mPlayer != null) {
            // Only one player exists at a time; the old one is released before the new one is
            // made.
            mPlayer.release();
        }
        mSource = source;
        // A new track starts unprepared and does not play until start is called.
        mPrepared = false;
        mStartWhenPrepared = false;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                // A start before preparation only sets the flag; playback begins here.
                if (mStartWhenPrepared) {
                    mp.start();
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNext();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail();
                // true marks the error handled, so MediaPlayer does not also call onCompletion and
                // thus playNext.
                return true;
            }
        });
        try {
            mPlayer.setDataSource(source.uri);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // A uri that cannot be set or prepared fails like a player error: callbacks get 11.
            fail();
        }
    }

    private void fail() {
        // After a failure, isPlaying is false and position and duration read 0.
        mPrepared = false;
        mStartWhenPrepared = false;
        notifyAction(11);
    }

    public void setSourceList(List<MediaBean> sourceList) {
        // Kept as given, not copied. playNext finds the current track by indexOf, that is, by uri.
        mSourceList = sourceList;
    }

    /** 1 repeat the track, 2 the list in order, 3 random. */
    public void changePlayOrder(int playOrder) {
        // Any value other than 1 or 3 behaves as 2.
        mPlayOrder = playOrder;
    }

    /** Plays the loaded track, once it is prepared. */
    public void start() {
        if (mSource == null) {
            return;
        }
        // The flag is set even when not prepared, so onPrepared starts playback. Callbacks hear 1
        // at once either way.
        mStartWhenPrepared = true;
        if (mPrepared) {
            mPlayer.start();
        }
        notifyAction(1);
    }

    public void pause() {
        mStartWhenPrepared = false;
        // Nothing plays before preparation; clearing the flag keeps onPrepared from starting.
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        notifyAction(2);
    }

    public void stop() {
        mStartWhenPrepared = false;
        if (mPrepared) {
            mPlayer.pause();
            // Pause and rewind instead of MediaPlayer.stop, so the prepared player can start again
            // without preparing anew.
            mPlayer.seekTo(0);
        }
        notifyAction(3);
    }

    /** Playing, or asked to play while the track is being prepared. */
    public boolean isPlaying() {
        return mStartWhenPrepared;
    }

    public long getCurrentPosition() {
        // Reads 0 until prepared.
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    private void playNext() {
        // -1 when there is no list or the track is not in it.
        int index = mSourceList == null ? -1 : mSourceList.indexOf(mSource);
        if (mPlayOrder == 1) {
            // Repeat rewinds the same player; no new source is loaded.
            mPlayer.seekTo(0);
            mPlayer.start();
            notifyAction(1);
        } else if (index < 0) {
            mStartWhenPrepared = false;
            // The track is not in a list, so play ends and callbacks hear 7.
            notifyAction(7);
        } else {
            // Example: index 4 of 5 gives (4 + 1) % 5 = 0, the first track. Random may pick the
            // current track; setSource keeps it, and start replays that player.
            int next = mPlayOrder == 3 ? new Random().nextInt(mSourceList.size()) : (index + 1) % mSourceList.size();
            setSource(mSourceList.get(next));
            start();
        }
    }
}
