/*
 * One shared instance converts text char by char with a pinyin4j format set to lower case and no
 * tone marks.
 */
package com.alsavo.baseui.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells text in pinyin: each Chinese character becomes its lower-case pinyin without tone, other
 * characters stay as they are.
 */
public class CharacterParser {
    private static final CharacterParser sInstance = new CharacterParser();
    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return sInstance;
    }

    public String getSpelling(String text) {
        StringBuilder spelling = new StringBuilder();
        if (text == null) {
            return "";
        }
        // pinyin4j returns null for a character with no Chinese reading, and several readings for
        // a character that has many; the first is taken. Example: "A中" gives "Azhong", with the A
        // kept as it is.
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format set in the constructor is a valid combination, so this exception is
                // not expected; it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            spelling.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
        }
        return spelling.toString();
    }
}
