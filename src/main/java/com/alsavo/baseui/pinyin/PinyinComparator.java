/*
 * Shared stateless comparator that sorts by each item's letters text, which must not be null.
 */
package com.alsavo.baseui.pinyin;

import com.alsavo.commons.db.bean.ContactsItem;

import java.util.Comparator;

/**
 * Orders contacts by their spelling ("letters"); those not starting with A-Z go last.
 */
public class PinyinComparator implements Comparator<ContactsItem> {
    public static final PinyinComparator instance = new PinyinComparator();

    @Override
    public int compare(ContactsItem a, ContactsItem b) {
        boolean aLetter = startsWithLetter(a.letters);
        boolean bLetter = startsWithLetter(b.letters);
        if (aLetter != bLetter) {
            return aLetter ? -1 : 1;
        }
        return a.letters.compareTo(b.letters);
    }

    private static boolean startsWithLetter(String s) {
        // Only upper-case A to Z counts, so an empty text, "#abc" or "abc" sorts after "Zed".
        return !s.isEmpty() && s.charAt(0) >= 'A' && s.charAt(0) <= 'Z';
    }
}
