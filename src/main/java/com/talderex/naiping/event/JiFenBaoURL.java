/*
 * Immutable carrier for an amount and a period, both kept as unparsed strings; nothing here
 * parses, checks or converts them.
 */
package com.talderex.naiping.event;

/**
 * Asks the points tab (积分宝) to open its bid page for the given amount and period; both are
 * stored as given.
 */
public class JiFenBaoURL {

    private String amount, period;

    public JiFenBaoURL(String amount, String period) {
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
