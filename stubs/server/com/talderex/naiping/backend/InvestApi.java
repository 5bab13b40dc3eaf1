package com.talderex.naiping.backend;

/**
 * Backend stand-in: investing, records, red packets and welfare coupons.
 */
class InvestApi {
    static void register(final Backend b) {
    }
}
