/*
 * Supplies the UserInfo to show for a given user id.
 */
package com.alsavo.imbase.helper;

import io.rong.imlib.model.UserInfo;

public interface DDIMUserInfoPvHelper extends DDIMHelper {

    //获取用户信息
    UserInfo getUserInfo(String userId);
}
