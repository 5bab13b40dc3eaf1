/*
 * Fixed pair of a bank's name and icon URL, set in the constructor. Only the icon URL has a
 * getter.
 */
package com.talderex.naiping.bean;

/**
 * A bank's name and the URL of its icon.
 */
public class BankInfoBean {

    private String name;
    private String iconUrl;

    public BankInfoBean(String name, String iconUrl) {
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
