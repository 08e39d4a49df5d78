package com.alsavo.module.sdk.module;

/**
 * The signed-in user as the modules see it.
 */
public interface DDUser {
    /**
     * DDMemberManager.getMember hands modules this type through DDContext.getUserInfo.
     */
    String getId();

    String getToken();
}
