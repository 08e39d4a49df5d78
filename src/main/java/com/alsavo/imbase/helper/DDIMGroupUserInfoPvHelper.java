/*
 * Supplies a member's GroupUserInfo for a given target id and user id.
 */
package com.alsavo.imbase.helper;

import io.rong.imkit.model.GroupUserInfo;

public interface DDIMGroupUserInfoPvHelper {
    GroupUserInfo getGroupUserInfo(String targetId, String userId);
}
