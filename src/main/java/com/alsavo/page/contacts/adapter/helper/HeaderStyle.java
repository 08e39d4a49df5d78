package com.alsavo.page.contacts.adapter.helper;

import android.view.View;

import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.imwidget.view.ContactsSubItem;

import java.util.List;

/**
 * Header样式,包括头顶的点击,展开样式等等
 */
public interface HeaderStyle {
    /**
     * 拦截事件
     *
     * @param itemView   点击的View
     * @param actualItem 对应的数据项
     * @return 是否拦截了事件
     */
    boolean consumeClickEvent(View itemView, ContactsItem actualItem);

    /**
     * 头部数据提供者
     */
    List<? extends ContactsItem> providerHeaderData();


    /**
     * 更新数据
     */
    void updateHeaderData(List<ContactsSubItem> contactsSubItems);
}
