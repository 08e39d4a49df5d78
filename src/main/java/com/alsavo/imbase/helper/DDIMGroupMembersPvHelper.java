/*
 * Fetches the members of a group and hands them to the callback.
 */
package com.alsavo.imbase.helper;

import io.rong.imkit.RongIM;

public interface DDIMGroupMembersPvHelper extends DDIMHelper {
    void getGroupMembers(String groupId, RongIM.IGroupMemberCallback callback);
}
