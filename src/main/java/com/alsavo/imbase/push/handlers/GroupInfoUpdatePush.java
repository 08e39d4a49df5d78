/*
 * Handles group-info-update pushes by parsing the message data and then putting a new group icon
 * into RongIM's group info cache. handle claims any message whose action matches ACTION, even when
 * parsing fails or the group id is empty. Every such message is flagged for deletion and carries
 * no hint text.
 */
package com.alsavo.imbase.push.handlers;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.db.bean.IMGroup;
import com.alsavo.imbase.push.DDNotificationMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

public class GroupInfoUpdatePush implements PushHandler {
    public static final String ACTION = "GROUP_INFO_UPDATE";
    public String group_id;
    public String name;
    public String announcement;
    public String icon;
    public boolean need_invite_confirm;

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    @Override
    public boolean handle(DDNotificationMessage messageInfo) {
        //更新当前群组的头像信息
        if (ACTION.equals(messageInfo.action)) {
            // The class doubles as its own JSON bean: the parsed copy, not this handler, holds the
            // pushed fields, and handle reads only its group_id and icon.
            GroupInfoUpdatePush pushInfo = DDJsonUtils.parseBean(messageInfo.data, GroupInfoUpdatePush.class);
            if (pushInfo != null) {

                if (TextUtils.isEmpty(pushInfo.group_id)) {
                    //群组id为空是不正常的，不做其他操作
                    return true;
                }
                //更新会话列表的数据
                //实际上只更新了头像
                if (!TextUtils.isEmpty(pushInfo.getIcon())) {
                    IMGroup imGroup = IMDB.findIMGroup(pushInfo.group_id);
                    if (imGroup != null) {
                        // The group name comes from the local database record, so the cache keeps
                        // the stored name and only the icon changes; with no local record nothing
                        // is refreshed.
                        Group group = new Group(pushInfo.group_id, imGroup.name, Uri.parse(pushInfo.getIcon()));
                        RongIM.getInstance().refreshGroupInfoCache(group);
                    }
                }
            }
            //拦截该消息
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public String getHintMsg(DDNotificationMessage message) {
        return null;
    }

    @Override
    public boolean needDeleteMsg(DDNotificationMessage message) {
        return true;
    }

}
