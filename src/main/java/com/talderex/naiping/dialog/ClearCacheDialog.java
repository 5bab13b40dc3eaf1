/*
 * Shows a cache-clearing dialog with a row of dots that fill in one at a time in an endless loop.
 * onCreate inflates the layout, collects the three dot views and starts the animator. The animator
 * then calls setIndex through the "index" property on each frame. Callers later switch the dialog
 * to its success look with setClearSuccess and end the loop with stopAnimal.
 */
package com.talderex.naiping.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.naiping.R;

import java.util.ArrayList;
import java.util.List;

public class ClearCacheDialog extends Dialog{

    private ImageView iv_clear;
    private Context mContext;

    private LinearLayout clear_layout;
    private TextView tv_clear_success;

    /**
     * The list order sets the reveal order: the view at position i shows once the animated index
     * reaches i, so dot_1 appears first and dot_3 last.
     */
    private List<View> listDoView = new ArrayList<>();
    private ObjectAnimator objectAnimator;
    private int width;

    public ClearCacheDialog(Context context) {
        super(context, R.style.Dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_cache);
        iv_clear = (ImageView) findViewById(R.id.iv_clear_cache);
        clear_layout = (LinearLayout) findViewById(R.id.clear_layout);
        tv_clear_success = (TextView) findViewById(R.id.tv_clear_success);

        listDoView.add(findViewById(R.id.dot_1));
        listDoView.add(findViewById(R.id.dot_2));
        listDoView.add(findViewById(R.id.dot_3));

        // This call has to come after the dots are added. start reads listDoView.size() as the
        // animation's end value, so with an empty list the range would shrink to -1..0.
        start(1000);
    }

    /**
     * Swaps in the success icon, hides clear_layout and shows the success text. It leaves the dot
     * animator running; only stopAnimal cancels it.
     */
    public void setClearSuccess(){
        iv_clear.setImageResource(R.drawable.icon_clear_cache_success);
        clear_layout.setVisibility(View.GONE);
        tv_clear_success.setVisibility(View.VISIBLE);
    }

    public ImageView getImageView(){
        return iv_clear;
    }

    /**
     *   点的动画移动
     * @param duration 移动时间
     */

    public void start(int duration) {

        // Animates the "index" property from -1 (no dot shown) up to the dot count (all dots
        // shown), so setIndex must keep that name and stay public. With three dots each cycle steps
        // through -1, 0, 1, 2, 3.
        objectAnimator = ObjectAnimator.ofInt(this, "index", -1, listDoView.size());
        objectAnimator.setDuration(duration);
        // INFINITE makes the dots loop until stopAnimal cancels them. RESTART jumps back to -1 each
        // cycle instead of reversing.
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
    }

    /**
     * For index 1, dots 0 and 1 are visible and dot 2 is hidden; -1 hides all three and 3 shows
     * all three. INVISIBLE keeps each hidden dot's space, so the visible ones do not shift.
     */
    public void setIndex(int index) {
        for (int i = 0; (listDoView != null) && (i < listDoView.size()); i++) {
            View view = listDoView.get(i);
            if (i <= index)
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.INVISIBLE);
        }

    }
    /**
     * Works only after onCreate has run start, because objectAnimator stays null until then.
     */
    public void stopAnimal(){
        objectAnimator.cancel();
    }
    private void rotateAnimal(){
        Animation rotate = AnimationUtils.loadAnimation(mContext, R.anim.anim_rotate);
        iv_clear.setAnimation(rotate);
        iv_clear.startAnimation(rotate);
    }
}
