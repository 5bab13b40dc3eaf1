package com.talderex.naiping.backend;

/**
 * Backend stand-in: mall tab, search and topics.
 */
class MallApi {
    static void register(final Backend b) {
    }
}
