/*
 * Plain record of a county: an int id, with its code and name kept as Strings.
 */
package com.talderex.naiping.bean;

public class County {

    public int id;
    public String code;
    public String name;
}
