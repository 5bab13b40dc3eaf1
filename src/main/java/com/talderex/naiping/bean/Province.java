/*
 * Holds an id, a code and a name for one province entry.
 */
package com.talderex.naiping.bean;

public class Province {
    public int id;
    public String code;
    public String name;
}
