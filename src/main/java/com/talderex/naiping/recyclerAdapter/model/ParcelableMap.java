/*
 * Pairs a Bundle with an ordered key list. Both are final and created here, subclasses write into
 * them through the protected fields, and the getters return those same live objects.
 */
package com.talderex.naiping.recyclerAdapter.model;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Values to pass to another activity: a Bundle plus its keys in the order they were added.
 * Subclasses fill both.
 */
public class ParcelableMap {

    protected final Bundle bundle = new Bundle();
    protected final ArrayList<String> keyList = new ArrayList<>();

    public Bundle getBundle() {
        return bundle;
    }

    public ArrayList<String> getKeyList() {
        return keyList;
    }
}
