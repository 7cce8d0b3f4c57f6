/*
 * Orders strings char by char, ranking Chinese characters by their first pinyin reading from
 * pinyin4j and other characters by their numeric char value.
 */
package com.zendevo.util;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

public class LanguageComparator_CN implements Comparator<String> {
    @Override
    public int compare(String o1, String o2) {
        // Compares only up to the shorter length; if all those chars match, the shorter string
        // sorts first, e.g. "ab" before "abc" because 2 - 3 is negative.
        for (int i = 0; i < o1.length() && i < o2.length(); i++) {
            int codePoint1 = o1.charAt(i);
            int codePoint2 = o2.charAt(i);
            if (Character.isSupplementaryCodePoint(codePoint1)
                    || Character.isSupplementaryCodePoint(codePoint2)) {
                // 确保增补字符不会被划分开来
                i++;
            }
            if (codePoint1 != codePoint2) {
                if (Character.isSupplementaryCodePoint(codePoint1)
                        || Character.isSupplementaryCodePoint(codePoint2)) {
                    return codePoint1 - codePoint2;
                }
                String pinyin1 = pinyin((char) codePoint1);
                String pinyin2 = pinyin((char) codePoint2);
                if (pinyin1 == null || pinyin2 == null) {
                    // 不是汉字
                    return codePoint1 - codePoint2;
                }
                // Two different characters with the same first reading count as equal here, and
                // the loop goes on to the next position.
                if (!pinyin1.equals(pinyin2)) {
                    return pinyin1.compareTo(pinyin2);
                }
            }
        }
        return o1.length() - o2.length();
    }

    private String pinyin(char hanzi) {
//        以下方法是:返回汉字的拼音数组，如果不是中文，则返回null，中文多音则以数组形式返回
        String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(hanzi);

        if (pinyinArray == null) {
            return null;
        }
        return pinyinArray[0]; // 针对简单应用场景，只取第一种拼音
    }

}
