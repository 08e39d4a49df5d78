package com.alsavo.commons.db.bean;

/**
 * A friend request to the signed-in member: who asked (id, nick_name, avatar), with what
 * message, and whether it was accepted.
 */
public class ApplyAddFriendPush {
    public String id;
    public String nick_name;
    public String avatar;
    public String message;
    public boolean accepted;

    /**
     * Set by IMDB.markApplyAddFriendPushConsumed.
     */
    public boolean isAccepted() {
        return accepted;
    }
}
