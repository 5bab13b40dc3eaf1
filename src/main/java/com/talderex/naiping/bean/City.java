/*
 * Plain record of a city: an int id, with its code and name kept as Strings.
 */
package com.talderex.naiping.bean;

public class City {
    public int id;
    public String code;
    public String name;
}
