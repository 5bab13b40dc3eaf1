package com.talderex.naiping.fragment;

/**
 * MainActivity 底部标签页的 Fragment 基类
 */
public abstract class TabBaseFragment extends BaseFragment {
}
