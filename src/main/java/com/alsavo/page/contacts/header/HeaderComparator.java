/*
 * Sorts header items by ascending getHeaderIndex; comparing new friends (0) with join group (3)
 * gives -3, so new friends comes first.
 */
package com.alsavo.page.contacts.header;

import java.util.Comparator;

public class HeaderComparator implements Comparator<HeaderItem> {
    public static final HeaderComparator INSTANCE = new HeaderComparator();

    private HeaderComparator() {
    }

    @Override
    public int compare(HeaderItem left, HeaderItem right) {
        return left.getHeaderIndex() - right.getHeaderIndex();
    }
}
