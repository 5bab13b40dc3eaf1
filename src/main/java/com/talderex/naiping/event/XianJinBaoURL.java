/*
 * Same shape as JiFenBaoURL but a distinct type. Amount and period stay unparsed strings, with no
 * checks or conversion.
 */
package com.talderex.naiping.event;

/**
 * Asks the cash tab (现金宝) to open its bid page for the given amount and period; both are
 * stored as given.
 */
public class XianJinBaoURL {

    private String amount, period;

    public XianJinBaoURL(String amount, String period) {
        this.amount = amount;
        this.period = period;
    }

    public String getAmount() {
        return amount;
    }

    public String getPeriod() {
        return period;
    }
}
