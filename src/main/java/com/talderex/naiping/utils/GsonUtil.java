/*
 * Shares one Gson instance, which Gson allows across threads, for both directions of conversion.
 */
package com.talderex.naiping.utils;

import com.google.gson.Gson;

/**
 * Json与对象互转
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * A null or empty json gives null.
     */
    public static <T> T json2T(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String object2Json(Object object) {
        // A null object gives the string "null".
        return gson.toJson(object);
    }
}
