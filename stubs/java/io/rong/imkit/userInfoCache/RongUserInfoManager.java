package io.rong.imkit.userInfoCache;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the IM kit's info cache (the app has caching on for all three kinds). A miss asks
 * the app's provider once; a null answer means the app will call RongIM.refresh*Cache later, which
 * stores the info and posts it on the EventBus so the screens redraw. The default client's connect
 * clears it: the info belongs to the signed-in user's session.
 */
public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private abstract static class Cache<T> {
        final Map<String, T> map = new HashMap<>();
        final Set<String> asked = new HashSet<>();

        abstract T ask(String id, String userId);

        T get(String id, String userId) {
            String key = userId == null ? id : id + "/" + userId;
            T value = map.get(key);
            if (value != null || id == null || !asked.add(key)) return value;
            value = ask(id, userId);
            if (value != null) map.put(key, value);
            return value;
        }

        void put(String key, T value) {
            asked.remove(key);
            map.put(key, value);
            EventBus.getDefault().post(value);
        }
    }

    private RongIM.UserInfoProvider userInfoProvider;
    private RongIM.GroupInfoProvider groupInfoProvider;
    private RongIM.GroupUserInfoProvider groupUserInfoProvider;

    private final Cache<UserInfo> users = new Cache<UserInfo>() {
        @Override
        UserInfo ask(String id, String userId) {
            return userInfoProvider == null ? null : userInfoProvider.getUserInfo(id);
        }
    };
    private final Cache<Group> groups = new Cache<Group>() {
        @Override
        Group ask(String id, String userId) {
            return groupInfoProvider == null ? null : groupInfoProvider.getGroupInfo(id);
        }
    };
    private final Cache<GroupUserInfo> groupUsers = new Cache<GroupUserInfo>() {
        @Override
        GroupUserInfo ask(String id, String userId) {
            return groupUserInfoProvider == null ? null : groupUserInfoProvider.getGroupUserInfo(id, userId);
        }
    };

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public void setGroupInfoProvider(RongIM.GroupInfoProvider provider) {
        groupInfoProvider = provider;
    }

    public void setGroupUserInfoProvider(RongIM.GroupUserInfoProvider provider) {
        groupUserInfoProvider = provider;
    }

    public UserInfo getUserInfo(String userId) {
        return users.get(userId, null);
    }

    public Group getGroupInfo(String groupId) {
        return groups.get(groupId, null);
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        return userId == null ? null : groupUsers.get(groupId, userId);
    }

    public void clear() {
        for (Cache<?> cache : new Cache<?>[]{users, groups, groupUsers}) {
            cache.map.clear();
            cache.asked.clear();
        }
    }

    public void setUserInfo(UserInfo info) {
        users.put(info.getUserId(), info);
    }

    public void setGroupInfo(Group group) {
        groups.put(group.getId(), group);
    }

    public void setGroupUserInfo(GroupUserInfo info) {
        groupUsers.put(info.getGroupId() + "/" + info.getUserId(), info);
    }
}
