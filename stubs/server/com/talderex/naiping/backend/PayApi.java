package com.talderex.naiping.backend;

/**
 * Backend stand-in: real name, bank card, trade password, recharge and withdrawal.
 */
class PayApi {
    static void register(final Backend b) {
    }
}
