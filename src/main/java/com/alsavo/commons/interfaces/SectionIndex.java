package com.alsavo.commons.interfaces;

/**
 * A row of a letter-indexed list; a non-zero section index is the letter the row belongs to.
 */
public interface SectionIndex {
    /**
     * A letter as its char code, e.g. 'A' is 65; 0 means none.
     */
    int getSectionIndex();
}
