/*
 * Holds the code field returned with a network request result.
 */
package com.talderex.naiping.utils;

/**
 * 网络请求回来的结果集
 */
public class NetBean {
    public String code;
}
