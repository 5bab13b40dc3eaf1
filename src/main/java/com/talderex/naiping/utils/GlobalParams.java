/*
 * Holds app-wide mutable flags as static fields, shared by every class that reads or writes them.
 */
package com.talderex.naiping.utils;

public class GlobalParams {

        public static boolean isDebug = true;
        public static boolean isSplashRunning = true;
        //是否已经跳转过设置手势密码页面
        public static boolean isSetVerifyPasswordShowJumpButton = true;
        //程序在后台运行的时间
        public static long isBackgroundTime = -1L;
        //是否刚刚取消订单
        public static boolean isCancleOrder = false;
}
