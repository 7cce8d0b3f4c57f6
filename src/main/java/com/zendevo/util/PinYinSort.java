/*
 * Computes an uppercase initial for a name and uses it as the key function of the HashList it
 * holds and exposes.
 */
package com.zendevo.util;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinYinSort {
    private HashList<String, String> hashList = null;

    public PinYinSort() {
        hashList = new HashList<String, String>(new KeySort<String, String>() {

            @Override
            public String getKey(String name) {
                return getFirstChar(name);
            }

        });
    }

    /**
     * 计算首字母
     *
     * @param name 用于计算拼音首字母的字符串（如：中文）
     * @return 拼音首字母
     */
    public String getFirstChar(String name) {
        // An empty name throws StringIndexOutOfBoundsException, because charAt(0) has no character
        // to read.
        char first = name.charAt(0);
        String firstChar = null;
        String[] pinyinArr = PinyinHelper.toHanyuPinyinStringArray(first);
        if (pinyinArr == null) {
            // Lowercase ASCII becomes uppercase by subtracting 32, e.g. 'b' (98) becomes 'B' (66);
            // digits and other symbols fall through to "#".
            if (first >= 'a' && first <= 'z') {
                first -= 32;
            }
            if (first >= 'A' && first <= 'Z') {
                firstChar = String.valueOf(first);
            } else {
                firstChar = "#";
            }
        } else {
            // The first letter of the first pinyin reading is uppercased by the same minus-32
            // shift.
            firstChar = String.valueOf((char) (pinyinArr[0].charAt(0) - 32));
        }
        return firstChar == null ? "?" : firstChar;
    }

    public HashList<String, String> getHashList() {
        return hashList;
    }
}
