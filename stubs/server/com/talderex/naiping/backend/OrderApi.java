package com.talderex.naiping.backend;

/**
 * Backend stand-in: orders and delivery addresses.
 */
class OrderApi {
    static void register(final Backend b) {
    }
}
