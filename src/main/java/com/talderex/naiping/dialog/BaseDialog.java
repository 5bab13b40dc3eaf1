/*
 * Holds a dialog's setup in plain fields and applies it at two points of the fragment lifecycle.
 * The layout and the callback are used when the view is created, and gravity, dim and animation go
 * onto the window in onStart. Every setter must therefore run before showDialog. The values are
 * not kept in fragment arguments or saved state.
 */
package com.talderex.naiping.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog shown as a fragment. Subclasses set it up first (content layout, animation, gravity,
 * dim) and get the inflated content view in OnCreateView.onCreateViewOk each time it is shown.
 */
public class BaseDialog extends DialogFragment {

    /**
     * Zero until setContentView runs. onCreateView inflates it without a check, so showing the
     * dialog without a layout fails at inflation.
     */
    private int mLayoutId;
    private OnCreateView mOnCreateView;
    private int mAnimationStyle;
    private int mGravity = Gravity.CENTER;
    private float mDimAmount = 0.5f;

    public void setWindowAnimations(int animationStyle) {
        mAnimationStyle = animationStyle;
    }

    public void setContentView(int layoutId, OnCreateView onCreateView) {
        mLayoutId = layoutId;
        mOnCreateView = onCreateView;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
    }

    /**
     * The show is committed asynchronously, so the content view is created after this returns.
     */
    public void showDialog(FragmentActivity activity) {
        // The tag is the simple class name, so all dialogs of one subclass share a tag.
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and only drops the title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(mLayoutId, container, false);
        if (mOnCreateView != null) {
            // Runs before the view is returned, so the callback can fill the views before they
            // appear.
            mOnCreateView.onCreateViewOk(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is configured here, not in onCreateView, because the dialog exists by
        // onStart; the settings are applied again each time the fragment starts.
        Window window = getDialog().getWindow();
        window.setGravity(mGravity);
        window.setDimAmount(mDimAmount);
        window.setWindowAnimations(mAnimationStyle);
    }

    public interface OnCreateView {
        void onCreateViewOk(View view);
    }
}
