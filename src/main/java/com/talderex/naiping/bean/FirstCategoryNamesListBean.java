/*
 * Holds a first-category reply whose list, unlike most list beans here, starts as null rather than
 * empty.
 */
package com.talderex.naiping.bean;

import java.util.List;

public class FirstCategoryNamesListBean {
    public String code;
    public String message;
    /**
     * Not initialized, so code that reads it before it is set must check for null.
     */
    public List<FirstCategoryNamesList> firstCategoryNamesList;

    public static class FirstCategoryNamesList {

        public int categoryId;
        public String name;
    }
}
