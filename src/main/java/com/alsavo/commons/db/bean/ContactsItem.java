package com.alsavo.commons.db.bean;

import android.text.TextUtils;

import com.alsavo.commons.interfaces.SectionIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact as the server lists it (id, nick_name, avatar, remark), also used for the letter
 * index rows and the header entries of the contacts list.
 */
public class ContactsItem extends ContactsBaseItem implements SectionIndex {
    public String id;
    public String nick_name;
    public String avatar;
    public String remark;
    /** Spelling of the shown name, first letter upper case; set when the list is indexed. */
    public String letters;
    /** Whether the contact is already in the group being edited. */
    public boolean inGroup;
    /** Icon of a header entry. */
    public int resId;
    /** Sub items of an expandable header entry. */
    public transient List<ContactsBaseItem> children = new ArrayList<>();
    /**
     * Not transient, so Gson stores it with the contact's JSON.
     */
    private int sectionIndex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShowName() {
        // A null or empty remark falls back to nick_name.
        return TextUtils.isEmpty(remark) ? nick_name : remark;
    }

    @Override
    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public void addSubItem(ContactsBaseItem item) {
        children.add(item);
    }

    public void clearSubItems() {
        children.clear();
    }

    /**
     * Means no sub items; the contact's own fields are not checked.
     */
    public boolean isEmpty() {
        return children.isEmpty();
    }
}
