/*
 * One cart row with a title, an id, an in-cart count, a selected flag and two int kind fields,
 * type and viewType.
 */
package com.talderex.naiping.bean;

public class CartBean {
    /**
     * type_title and type_item are static but not final, so every CartBean shares one copy that
     * any code can reassign.
     */
    public static int type_title = 0;
    public static int type_item = 1;

    public String title;
    public String id;
    public int numInCart;
    public boolean isSelected;
    public int type;
    public int viewType;
}
