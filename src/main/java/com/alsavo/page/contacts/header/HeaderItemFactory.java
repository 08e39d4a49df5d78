/*
 * Maps header flags to shared, pre-built expandable header items and hides the fans and follows
 * items when the relationship mode is wechat.
 */
package com.alsavo.page.contacts.header;

import android.support.annotation.Nullable;

import com.alsavo.commons.v3.config.IMRelationShipModeConfig;
import com.alsavo.page.contacts.header.expandable.CreateGroupItem;
import com.alsavo.page.contacts.header.expandable.JoinGroupItem;
import com.alsavo.page.contacts.header.expandable.MyFansItem;
import com.alsavo.page.contacts.header.expandable.MyFollowsItem;
import com.alsavo.page.contacts.header.expandable.SysGroupItem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class HeaderItemFactory {
    /**
     * One instance per flag, built at class load, so every valueOf caller gets the same object and
     * its state; the shown constructors read strings from DDApplication.getApp(), which must be
     * ready by then.
     */
    private final static HashMap<String, HeaderItem> REPO = new HashMap<>();
    private final static List<String> EXCLUDE_ITEM_IN_WE_CHAT;

    static {
        REPO.put("system", new SysGroupItem());// 系统群
        REPO.put(CreateGroupItem.FLAG, new CreateGroupItem());// 我创建群
        REPO.put(JoinGroupItem.FLAG, new JoinGroupItem());// 我加入群
        REPO.put(MyFansItem.FLAG, new MyFansItem());// 我的粉丝
        REPO.put(MyFollowsItem.FLAG, new MyFollowsItem());// 我关注
        EXCLUDE_ITEM_IN_WE_CHAT = Arrays.asList(MyFansItem.FLAG, MyFollowsItem.FLAG);
    }

    @Nullable
    public static HeaderItem valueOf(String flag) {
        // Returns null for "my_fans" or "my_cares" in wechat mode, and also for any flag not in
        // REPO, such as "new_friends" or "group_chat".
        if (IMRelationShipModeConfig.wechat() && EXCLUDE_ITEM_IN_WE_CHAT.contains(flag)) return null;

        return REPO.get(flag);
    }
}
