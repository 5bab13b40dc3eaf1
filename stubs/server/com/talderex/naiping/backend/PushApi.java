package com.talderex.naiping.backend;

/**
 * Backend stand-in: push-driven banner changes.
 */
class PushApi {
    static void register(final Backend b) {
    }
}
