/*
 * Holds a price calculation reply with four int totals: consumed, original, freight and discount.
 * Each total is 0 until it is set.
 */
package com.talderex.naiping.bean;

public class CalculatedPriceBean {
    public String code;
    public String message;
    public int totalConsumedIntegrals;
    public int totalOriginalIntegrals;
    public int totalFreightIntegrals;
    public int totalDiscountIntegrals;
}
