package com.alsavo.commons.constants;

/**
 * How IM lists draw avatars and unread counts, as the pages' configs set it.
 */
public class IMAvatarStyle {
    /**
     * Both default to true until a page config changes them.
     */
    private static boolean sNewMsgNumber = true;
    private static boolean sContactsCircle = true;

    public static void setNewMsgStyle(boolean number) {
        sNewMsgNumber = number;
    }

    /** Whether an unread badge shows the count (else an empty dot). */
    public static boolean showUnReadNumber() {
        return sNewMsgNumber;
    }

    public static void setContactsAvatarCircle(boolean circle) {
        sContactsCircle = circle;
    }

    public static boolean circleInContacts() {
        return sContactsCircle;
    }

    /**
     * Follows the contacts setting, not a setting of its own.
     */
    public static boolean circle() {
        return sContactsCircle;
    }

    public static boolean circleInCVS() {
        // Conversation lists always draw round avatars, whatever the config says.
        return true;
    }
}
