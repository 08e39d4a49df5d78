package com.alsavo.videoplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsavo.base.context.DDApplication;
import com.alsavo.videoplayer.MediaBean;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * Keeps the audio player's play list and its binding map (track id to content id) for the audio
 * screens; null forgets them.
 */
public class MediaCacheUtils {
    public static void savePlayList(List<MediaBean> playList) {
        save("play_list", playList);
    }

    public static void saveBindingMap(Map<String, String> bindingMap) {
        save("binding_map", bindingMap);
    }

    private static void save(String key, Object value) {
        // Both keys live in the private "dd_media_cache" preferences as Gson JSON text. null
        // removes the key. apply writes in the background.
        SharedPreferences.Editor editor = DDApplication.getApp().getSharedPreferences("dd_media_cache", Context.MODE_PRIVATE).edit();
        (value == null ? editor.remove(key) : editor.putString(key, new Gson().toJson(value))).apply();
    }
}
