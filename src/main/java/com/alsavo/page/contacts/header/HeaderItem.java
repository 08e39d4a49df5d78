package com.alsavo.page.contacts.header;

import android.view.View;

import com.alsavo.commons.db.bean.ContactsItem;

/**
 * Base for the fixed entries at the top of the contacts list.
 */
public abstract class HeaderItem extends ContactsItem {

    /**
     * 根据图标的显示顺序，从0开始递增，例如：
     * 0 `新的朋友`
     * 3 `加入的群`
     * 4 `我创建的群`
     * 5 `我关注的人`
     * 6 `我的粉丝`
     *
     * <code>
     * 此方法在构造列表的排序中使用,排序逻辑,可以参阅{@link HeaderComparator}
     * </code>
     *
     * @return 索引
     */
    public abstract int getHeaderIndex();

    /**
     * @param isExpandable whether the item is expandable
     * @param view view to attach click listeners to
     * @return true if the click event is consumed
     */
    public boolean consumeClickEvent(View view, boolean isExpandable) {
        // Default is to do nothing, which lets the list handle the click itself.
        return false;
    }
}
