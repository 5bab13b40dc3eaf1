package com.talderex.naiping.bean;

/**
 * The same map under the bean package, so one instance serves both BaseActivity and BaseFragment.
 */
public class ParcelableMap extends com.talderex.naiping.recyclerAdapter.model.ParcelableMap {
}
