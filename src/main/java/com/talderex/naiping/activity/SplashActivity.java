/*
 * Shows the launch screen, fading the whole content view in from 30% to full opacity over 3 s,
 * then moves to either the main screen or the guide. initData schedules a 3000 ms delay that sends
 * message 1 to SplashHandler. The handler picks the next screen from a version name stored in
 * preferences and finishes the splash.
 */
package com.talderex.naiping.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.GlobalParams;
import com.talderex.naiping.utils.PreferencesSaver;

import java.lang.ref.WeakReference;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity implements Animation.AnimationListener {


    /**
     * A SplashHandler holds the activity only through a weak reference, so the pending delayed
     * message does not keep a closed splash screen in memory.
     */
    private Handler handler;
    private View view;
    private AlphaAnimation alphaAnimation = null;

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {

        view = findViewById(android.R.id.content);
        alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(3000);
        view.startAnimation(alphaAnimation);
        // The animation listener only shows a toast when the fade ends; navigation is driven by
        // the timer in initData, not by onAnimationEnd.
        alphaAnimation.setAnimationListener(this);
    }

    @Override
    protected void initData() {
        handler = new SplashHandler(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        },3000);

    }

    @Override
    public void onAnimationStart(Animation animation) {


    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ToastUtil.shortCenter(this,"进入主界面");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    static  class SplashHandler  extends  Handler{
    private WeakReference<SplashActivity> splashActivityReference;

        public SplashHandler(SplashActivity splashActivity) {
            splashActivityReference = new WeakReference<SplashActivity>(splashActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity splashActivity = splashActivityReference.get();
            // 页面已被回收或已退出时不再跳转
            if (splashActivity == null || splashActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    String versionName=PreferencesSaver.getStringAttr(splashActivity,"version_name");

                    // Only a stored version name equal to the fixed value goes straight to
                    // MainActivity, calling App's verifyGestureLock and clearing
                    // GlobalParams.isSplashRunning; an empty or different value opens
                    // GuideViewActivity instead.
                    if (!TextUtils.isEmpty(versionName) && "1.0.1".equals(versionName)){
                        splashActivity.startActivity(new Intent(splashActivity,MainActivity.class));
                        App.getInstance().verifyGestureLock();
                        GlobalParams.isSplashRunning=false;
                    }else {
                        splashActivity.startActivity(new Intent(splashActivity,GuideViewActivity.class));
                    }
                    // The splash finishes in both branches, so it does not stay on the back stack.
                    splashActivity.finish();
                    break;
            }
        }
    }
}
