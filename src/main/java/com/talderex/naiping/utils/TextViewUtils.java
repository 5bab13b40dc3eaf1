/*
 * Sets TextView text, showing a dash placeholder when the content is null and doing nothing for a
 * null view.
 */
package com.talderex.naiping.utils;

import android.widget.TextView;

public class TextViewUtils {
    /**
     * 为TextView设值，若字段为null 那么显示 ——
     * @param textView TextView
     * @param content 展示的内容
     */
    public static void setText(TextView textView, CharSequence content){
        if(textView!=null){
            if(content==null){
                content="——";
            }
            textView.setText(content);
        }

    }
}
