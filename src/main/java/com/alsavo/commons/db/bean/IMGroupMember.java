package com.alsavo.commons.db.bean;

import android.text.TextUtils;

import com.alsavo.baseui.pinyin.CharacterParser;
import com.alsavo.commons.interfaces.SectionIndex;

/**
 * A member of a group, as the server lists the group's members.
 */
public class IMGroupMember implements SectionIndex {
    public String groupId;
    public String userId;
    public String nick_name;
    public String avatar;
    /** The member's name in this group; empty when none is set. */
    public String groupNickName = "";
    /** Whether the member owns the group. */
    public boolean manager;

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isManager() {
        return manager;
    }

    public String getShowName() {
        return TextUtils.isEmpty(groupNickName) ? nick_name : groupNickName;
    }

    /** The upper-case first letter of the shown name's spelling. */
    @Override
    public int getSectionIndex() {
        // Example: a shown name spelled "zhang" gives 'Z', which is 90.
        String spelling = CharacterParser.getInstance().getSpelling(getShowName());
        // 0 means no letter section.
        return TextUtils.isEmpty(spelling) ? 0 : Character.toUpperCase(spelling.charAt(0));
    }
}
