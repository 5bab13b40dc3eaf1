/*
 * Validates phone-number strings against one precompiled pattern; a null input returns false
 * without reaching the matcher.
 */
package com.talderex.naiping.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexpUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 手机号校验: 11 digits starting with 1 and a second digit from 3 to 9.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
