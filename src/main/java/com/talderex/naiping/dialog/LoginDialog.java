/*
 * Shows a two-button dialog with no title bar, built entirely in the constructor. Taps on the left
 * and right text views go to the DialogOnClickListener passed in at construction. Every show plays
 * a scale-in animation on the root layout. Callers set the message and button text through the
 * three getters.
 */
package com.talderex.naiping.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.naiping.R;

public class LoginDialog extends Dialog implements View.OnClickListener{

    private TextView tv_left;
    private TextView tv_right;
    private TextView tv_content;
    private LinearLayout linearLayout;
    private  DialogOnClickListener dialogOnClickListener;

    public LoginDialog(Context context,DialogOnClickListener dialogOnClickListener) {
        super(context);
        this.dialogOnClickListener =dialogOnClickListener;
        // requestFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);
        linearLayout= (LinearLayout) findViewById(R.id.layout);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);

        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    /**
     * Scales the root layout on both axes together, from 0.1 through 0.5 to 1 over mDuration
     * milliseconds. Both animators get the same duration, so the layout grows evenly.
     */
    public void animation(int mDuration){
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(linearLayout, "scaleX", 0.1f,0.5f, 1f).setDuration(mDuration),
                ObjectAnimator.ofFloat(linearLayout, "scaleY",0.1f,0.5f, 1f).setDuration(mDuration));
        animatorSet.start();
    }
    public TextView getContent(){
        return tv_content;
    }
    public TextView getLeft(){
        return tv_left;
    }

    public TextView getRightt(){
        return tv_right;
    }

    @Override
    public void show() {
        // The dialog is shown first so the layout is attached and visible before the scale
        // animation starts.
        super.show();
        animation(700);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                dialogOnClickListener.onLeftClick();
                break;
            case R.id.tv_right:
                dialogOnClickListener.onRightClick();
                break;
            default:
                break;

        }
    }

    public interface DialogOnClickListener{

        public void onLeftClick();
        public void onRightClick();
    }

}
