package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK: its settings. DEBUG turns on utils.Log output.
 */
public class Config {
    public static boolean DEBUG = false;
}
