/*
 * Holds the contacts page settings read by Gson, each key accepted in camelCase or snake_case, and
 * derives two display switches from the single addressBookStyle string.
 */
package com.alsavo.page.contacts.config;

import com.alsavo.config.DDConfigPage;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class DDConfigPageContacts extends DDConfigPage {
    private static final List<String> UNFLOAD_SET = Arrays.asList("circle_unfload", "square_unfload");
    private static final List<String> CIRCLE_SET = Arrays.asList("circle_unfload", "circle_next");

    @SerializedName(value = "headerItemList", alternate = "header_item_list")
    public List<String> headerItemList;// 选择添加的头部列表

    @SerializedName(value = "addressBookStyle", alternate = "address_book_style")
    public String addressBookStyle;

    @SerializedName(value = "userFriendCountLimit", alternate = "user_friend_count_limit")
    public int userFriendCountLimit;

    /**
     * Exact match against UNFLOAD_SET: "circle_unfload" and "square_unfload" give true, while
     * "circle_next", any other text or null give false.
     */
    public boolean headerExpandable() {
        return UNFLOAD_SET.contains(addressBookStyle);
    }

    /**
     * Exact match against CIRCLE_SET: "circle_unfload" or "circle_next" give true, so
     * "circle_unfload" turns on both this and headerExpandable.
     */
    public boolean isAvatarCircle() {
        return CIRCLE_SET.contains(addressBookStyle);
    }

    public void setHeaderItemList(List<String> headerItemList) {
        this.headerItemList = headerItemList;
    }

    public void setAddressBookStyle(String addressBookStyle) {
        this.addressBookStyle = addressBookStyle;
    }

    public void setUserFriendCountLimit(int userFriendCountLimit) {
        this.userFriendCountLimit = userFriendCountLimit;
    }
}
