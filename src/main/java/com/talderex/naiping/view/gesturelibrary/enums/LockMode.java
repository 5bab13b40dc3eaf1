package com.talderex.naiping.view.gesturelibrary.enums;

/**
 * What the gesture lock screen is doing with the pattern.
 */
public enum LockMode {
    /**
     * 设置密码
     */
    SETTING_PASSWORD,
    /**
     * 验证密码
     */
    VERIFY_PASSWORD,
    /**
     * 修改密码
     */
    EDIT_PASSWORD,
    /**
     * 清除密码
     */
    CLEAR_PASSWORD
}
