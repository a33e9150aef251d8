/*
 * Maps a name to a contact-index letter by transliterating its first character to Latin with an
 * ICU Transliterator that is created once and shared.
 */
package com.zalvivio.cooperation.util;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 汉字转拼音：取名字的索引字母。
 */
public class PingYinUtil {

    private static Transliterator sTransliterator;

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    private static synchronized Transliterator getTransliterator() {
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return sTransliterator;
    }

    /**
     * 名字第一个字的拼音首字母（大写 A-Z），英文名取首字母，其他字符为 "#"
     */
    public static String getFirstSpell(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        // offsetByCodePoints takes one whole code point, so a surrogate pair is not split. For 张
        // the transliteration is zhang, giving Z, while a digit or symbol falls through to #.
        String first = name.substring(0, name.offsetByCodePoints(0, 1));
        String latin = getTransliterator().transliterate(first).trim();
        if (latin.length() > 0) {
            char c = Character.toUpperCase(latin.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c).toUpperCase(Locale.US);
            }
        }
        return "#";
    }
}
