/*
 * Encodes a map of ids to quantities as one delimited request string.
 */
package com.talderex.naiping.utils;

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
            // The separator goes before every pair except the first, so an empty map gives "" and
            // a single entry gives just "cid$$num".
            if (builder.length() > 0) {
                builder.append("^^");
            }
            builder.append(entry.getKey()).append("$$").append(entry.getValue());
        }
        return builder.toString();
    }
}
