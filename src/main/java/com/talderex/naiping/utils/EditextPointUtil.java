/*
 * Attaches one TextWatcher that edits the EditText from inside onTextChanged. Each edit fires the
 * watcher again, which then finds the text valid and stops.
 */
package com.talderex.naiping.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入限制
 */
public class EditextPointUtil {

    /**
     * Keeps at most two digits after the decimal point, and turns a leading "." into "0.". The
     * text is fixed in onTextChanged, so watchers added after this one never see a lone "." or a
     * third decimal.
     */
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                int dot = text.indexOf(".");
                if (dot == 0) {
                    // E.g. typing "." into an empty field gives "0."; the nested call sees the dot
                    // at index 1 and does nothing.
                    editText.getText().insert(0, "0");
                } else if (dot > 0 && text.length() - dot - 1 > 2) {
                    // E.g. "1.234" has its dot at 1 and three decimals, so the characters from
                    // index 4 are cut, leaving "1.23".
                    editText.getText().delete(dot + 3, text.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
