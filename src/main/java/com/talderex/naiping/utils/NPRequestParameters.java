package com.talderex.naiping.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求参数拼接
 */
public class NPRequestParameters {

    /**
     * 商品参数: cid and quantity pairs as "cid$$num", joined by "^^", e.g. {12→2, 15→1} gives
     * "12$$2^^15$$1" (in the map's order).
     */
    public static String getItemParam(Map<Integer, Integer> itemsMap) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<Integer, Integer> entry : itemsMap.entrySet()) {
            if (builder.length() > 0) {
                builder.append("^^");
            }
            builder.append(entry.getKey()).append("$$").append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * 查询参数: "?k=v&k=v" with URL-encoded values, to be appended to the last path parameter. An
     * empty map gives "".
     */
    public static String getStringUrl(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(builder.length() == 0 ? "?" : "&");
            builder.append(entry.getKey()).append("=").append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    /**
     * 路径参数: the values joined by "-" into one path parameter; like OKManager.appendParameters,
     * a null or empty value is sent as "null" so the positions stay fixed.
     */
    public static String appendParametersOther(String... parameters) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parameters.length; i++) {
            if (i > 0) {
                builder.append("-");
            }
            builder.append(TextUtils.isEmpty(parameters[i]) ? "null" : parameters[i]);
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
