package com.talderex.naiping.backend;

/**
 * Backend stand-in: my tab and account settings.
 */
class MineApi {
    static void register(final Backend b) {
    }
}
