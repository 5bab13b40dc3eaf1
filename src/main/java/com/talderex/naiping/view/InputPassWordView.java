/*
 * A six-cell password entry: a hidden EditText from the inflated layout takes the typing, and this
 * view mirrors each character into a cell as either a dot or the character itself. init gathers
 * the cell views, and onTextChanged redraws them on every edit and calls the listener once the
 * text reaches six characters. setShowPsw switches the filled cells between dots and text, and
 * clearPwd empties both the field and the cells.
 */
package com.talderex.naiping.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.naiping.R;

import java.util.ArrayList;

public class InputPassWordView extends LinearLayout implements TextWatcher {

    private EditText editText;
    /**
     * Set only through setTextView and handed unchanged to the listener, so it is null until then.
     */
    private TextView tv_error;
    private ArrayList<View> pointViews;
    private ArrayList<TextView> textViews;
    private boolean isShowPsw = false;
    /**
     * Current text length, kept so setShowPsw knows how many cells are filled.
     */
    private int length;
    private OnInputPassWordListener onInputPassWordListener;

    public InputPassWordView(Context context) {
        super(context);
        init();
    }

    public InputPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputPassWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View rootView = View.inflate(getContext(), R.layout.input_password_view, null);
        addView(rootView);
        editText = (EditText) rootView.findViewById(R.id.edittext);
        editText.addTextChangedListener(this);
        pointViews = new ArrayList<>();
        textViews = new ArrayList<>();
        // Cell ids are looked up by name through reflection on R.id: iv_set_pwd_i for the dot and
        // tv_set_pwd_i for the text. The loop stops at the first missing id, so the lists can hold
        // fewer than six entries.
        for (int i = 0; i < 6; i++) {
            try {
                pointViews.add(findViewById(R.id.class.getField("iv_set_pwd_" + i).getInt(null)));
                textViews.add((TextView) findViewById(R.id.class.getField("tv_set_pwd_" + i).getInt(null)));
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        char[] chars = s.toString().toCharArray();
        length = chars.length;
        // The listener runs before the cells are redrawn for this edit.
        if (length == 6 && onInputPassWordListener != null) {
            onInputPassWordListener.onInputPassWordFinish(this, editText, tv_error, editText.getText().toString());
        }
        // Example: text "123" with isShowPsw false shows dots in cells 0 to 2, and the next loop
        // hides cells 3 to 5.
        for (int i = 0; i < length; i++) {
            textViews.get(i).setText(chars[i] + "");
            if (isShowPsw) {
                textViews.get(i).setVisibility(View.VISIBLE);
                pointViews.get(i).setVisibility(View.INVISIBLE);
            } else {
                textViews.get(i).setVisibility(View.INVISIBLE);
                pointViews.get(i).setVisibility(View.VISIBLE);
            }
        }
        for (int i = length; i < pointViews.size(); i++) {
            pointViews.get(i).setVisibility(View.INVISIBLE);
            textViews.get(i).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setShowPsw(boolean isShow) {
        isShowPsw = isShow;
        for (int i = 0; i < length; i++) {
            if (isShow) {
                textViews.get(i).setVisibility(View.VISIBLE);
                pointViews.get(i).setVisibility(View.INVISIBLE);
            } else {
                textViews.get(i).setVisibility(View.INVISIBLE);
                pointViews.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnInputPassWordListener(OnInputPassWordListener onInputPassWordListener) {
        this.onInputPassWordListener = onInputPassWordListener;
    }

    //清空密码重新输入使用
    public void clearPwd() {
        // Emptying the text fires onTextChanged with length 0, which hides every cell; the loop
        // then clears the stale characters.
        editText.setText("");
        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).setText("");
            pointViews.get(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取焦点
     */
    public void requestView() {
        editText.requestFocus();
    }

    public void setTextView(TextView tv_error) {
        this.tv_error = tv_error;
    }

    public interface OnInputPassWordListener {
        void onInputPassWordFinish(InputPassWordView view, EditText editText, TextView tvError, String pwd);
    }
}
