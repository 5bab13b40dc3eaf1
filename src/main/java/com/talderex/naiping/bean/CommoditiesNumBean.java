/*
 * Holds a reply that carries an int count of cart commodities, which is 0 until it is set.
 */
package com.talderex.naiping.bean;

public class CommoditiesNumBean {
    public String code;
    public String message;
    public int cartCommoditiesNum;
}
