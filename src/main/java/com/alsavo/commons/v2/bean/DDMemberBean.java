package com.alsavo.commons.v2.bean;

import android.text.TextUtils;

import com.alsavo.module.sdk.module.DDUser;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A member of the app, as the server sends it and the member cache keeps it.
 */
public class DDMemberBean implements Serializable, DDUser {
    private String id;
    private String nickname;
    private String avatar;
    private String mobile;
    private String remark;
    private String token;
    private int score;

    /**
     * A null JSON gives null rather than an empty member. Keys map to the field names exactly as
     * spelled here, e.g. "nickname".
     */
    public static DDMemberBean parse(JSONObject json) {
        return json == null ? null : new Gson().fromJson(json.toString(), DDMemberBean.class);
    }

    public String getId() {
        return id;
    }

    public String getNick_name() {
        return nickname;
    }

    /** The member's name; members sign in by id, so it is the nickname. */
    public String getUsername() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * getShowName prefers this remark once it is set.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getToken() {
        return token;
    }

    public int getScore() {
        return score;
    }

    /** The remark when one is set, else the nickname, else the id. */
    public String getShowName() {
        // An empty remark counts as unset, like null. A nickname of "" falls through to the id.
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        return TextUtils.isEmpty(nickname) ? id : nickname;
    }
}
