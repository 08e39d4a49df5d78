/*
 * Keeps the signed-in member as Gson JSON in a private SharedPreferences file, parsed again on
 * every read, and keeps other members in a static map locked on the map itself. getMemberId feeds
 * IMApiHolder's member header, and clearAll empties both stores.
 */
package com.alsavo.baseui.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in member (kept in SharedPreferences) and a cache of the members the app has seen.
 */
public class DDMemberManager {
    private static final String PREFS = "dd_member";
    private static final String KEY_MEMBER = "member";
    private static final Map<String, DDMemberBean> sCache = new HashMap<>();

    private static SharedPreferences prefs() {
        return DDApplication.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isLogin() {
        return getMember() != null;
    }

    public static DDMemberBean getMember() {
        String json = prefs().getString(KEY_MEMBER, null);
        // Each call reads and parses again, so callers get a fresh object and see a saved member
        // at once.
        return json == null ? null : new Gson().fromJson(json, DDMemberBean.class);
    }

    public static String getMemberId() {
        DDMemberBean member = getMember();
        // An empty string, not null, stands for signed out.
        return member == null ? "" : member.getId();
    }

    public static void saveMember(DDMemberBean member) {
        // apply updates the in-memory prefs at once and writes the file in the background.
        prefs().edit().putString(KEY_MEMBER, new Gson().toJson(member)).apply();
    }

    /** The signed-in member as the server has it now (users/{id}). */
    public static void updateCurrentMember(ObjectRCB<JSONObject> callback) {
        DDContentsRest.request(IMApiHolder.get().getUserDetails(getMemberId()), callback);
    }

    /** The cached member of this id; the signed-in member is always known. */
    public static DDMemberBean getUserById(String id, boolean refresh) {
        DDMemberBean member = getMember();
        // The signed-in member is answered from prefs before the cache, so it is found even if
        // never cached.
        if (member != null && member.getId().equals(id)) {
            return member;
        }
        synchronized (sCache) {
            return sCache.get(id);
        }
    }

    public static void updateUserCache(DDMemberBean member) {
        if (member != null) {
            synchronized (sCache) {
                // A second bean with the same id replaces the first.
                sCache.put(member.getId(), member);
            }
        }
    }

    public static void deleteUserCache(String id) {
        synchronized (sCache) {
            sCache.remove(id);
        }
    }

    /** Forgets the signed-in member and every cached one. */
    public static void clearAll() {
        synchronized (sCache) {
            sCache.clear();
        }
        prefs().edit().remove(KEY_MEMBER).apply();
    }
}
