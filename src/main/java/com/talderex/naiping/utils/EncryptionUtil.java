/*
 * Builds a request signature: it sorts the secret, timestamp and nonce, joins them, and hashes the
 * result with Md5Util.
 */
package com.talderex.naiping.utils;

import java.util.Arrays;

/**
 * 加密工具
 */

public class EncryptionUtil {

    public static String SIGN_SECRET = "YOUR_SIGN_SECRET";

    public static String getSign(String timestamp, String nonce) {
        String[] pars = new String[]{SIGN_SECRET, timestamp, nonce};
        // The sort is lexicographic, so the same three values always join into the same string.
        Arrays.sort(pars);
        String para = "";
        for(String str : pars){
            para += str;
        }
        return Md5Util.md5(para);
    }


}
