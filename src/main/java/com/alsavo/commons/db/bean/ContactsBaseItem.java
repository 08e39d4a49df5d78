package com.alsavo.commons.db.bean;

/**
 * Any row of the contacts list: a contact, a header entry or a header's sub item.
 */
public abstract class ContactsBaseItem {
}
