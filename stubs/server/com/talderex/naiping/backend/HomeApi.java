package com.talderex.naiping.backend;

/**
 * Backend stand-in: home tab and news.
 */
class HomeApi {
    static void register(final Backend b) {
    }
}
