/*
 * Empty marker; CreateGroupItem and JoinGroupItem implement it.
 */
package com.alsavo.page.contacts.header;

public interface GroupTypeFlag {
}
