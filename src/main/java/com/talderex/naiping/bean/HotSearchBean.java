/*
 * Carries a code, a message and a list of hot keyword strings that starts empty.
 */
package com.talderex.naiping.bean;

import java.util.ArrayList;
import java.util.List;

public class HotSearchBean {

    public String code;
    public String message;
    public List<String> hotKeywordsList = new ArrayList<>();
}
