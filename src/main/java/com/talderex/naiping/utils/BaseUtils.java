/*
 * Two static helpers that format numbers as text; neither keeps any state.
 */
package com.talderex.naiping.utils;

import java.util.Locale;

/**
 * 数字格式化
 */
public class BaseUtils {

    /**
     * 去掉小数末尾的0和小数点, e.g. "1000.0" gives "1000" and "12.50" gives "12.5".
     */
    public static String subZeroAndDot(String s) {
        // Only a dot after the first character starts the stripping, so "100" and ".50" come back
        // unchanged.
        if (s != null && s.indexOf(".") > 0) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("\\.$", "");
        }
        return s;
    }

    /**
     * 千位分隔, e.g. 1234567 gives "1,234,567".
     */
    public static String parseMoney(int money) {
        // Locale.US fixes the separator as a comma; negative numbers keep the sign, e.g. -1234
        // gives "-1,234".
        return String.format(Locale.US, "%,d", money);
    }
}
