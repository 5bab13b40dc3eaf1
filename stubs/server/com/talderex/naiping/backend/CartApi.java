package com.talderex.naiping.backend;

/**
 * Backend stand-in: cart and favorites.
 */
class CartApi {
    static void register(final Backend b) {
    }
}
