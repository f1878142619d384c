package com.brivito.hud.library.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 字符工具: 判断字符类型, 取汉字拼音首字母 (歌曲按名字首字母排序用)
 */
public class StringHelper {

    public enum CharType {
        CHINESE, LETTER, DIGIT, OTHER
    }

    /**
     * CJK unified ideographs count as CHINESE; other letters (Latin, ...) as LETTER.
     */
    public static CharType checkType(char c) {
        if (c >= '\u4e00' && c <= '\u9fa5') {
            return CharType.CHINESE;
        } else if (Character.isLetter(c)) {
            return CharType.LETTER;
        } else if (Character.isDigit(c)) {
            return CharType.DIGIT;
        }
        return CharType.OTHER;
    }

    /**
     * Lower-case first letter of the character's first reading, e.g. '张' gives 'z'. A character
     * without a reading is returned unchanged.
     */
    public static char getPinyinFirstLetter(char c) {
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyins == null || pinyins.length == 0) {
            return c;
        }
        return pinyins[0].charAt(0);
    }
}
