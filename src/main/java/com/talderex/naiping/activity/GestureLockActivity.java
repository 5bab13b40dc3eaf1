/*
 * Runs the gesture-password screen in one of four modes read from the launching intent: setting,
 * verifying, editing or clearing a gesture. initData configures the CustomLockView with an error
 * limit of 5, a four-point minimum and the save key "password", applies the mode's hints and
 * buttons, then restores any lockout still in force. The lock view reports back through
 * onCompleteListener, which, depending on mode, records the on/off preference and closes the
 * screen, and stores the gesture for the logged-in user. Reaching the error limit while verifying
 * saves the time under error_time_millis, where -1 means no lockout, so the countdown survives
 * leaving and reopening.
 */
package com.talderex.naiping.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.mine.ForgotPasswordActivity;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.GestureLockUtils;
import com.talderex.naiping.utils.GlobalParams;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.view.gesturelibrary.enums.LockMode;
import com.talderex.naiping.view.gesturelibrary.util.ConfigUtil;
import com.talderex.naiping.view.gesturelibrary.view.CustomLockView;

/**
 * <div>Description: (手势密码) </div>
 */

public class GestureLockActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Lockout length: 1000 * 60 * 5 = 300000 ms, five minutes, used both for a fresh lockout and
     * to work out what remains of an earlier one.
     */
    private static final int FIXED_TIME_MILLIS = 1000 * 60 * 5;

    private CustomLockView lvLock;
    private TextView tvHint,tvHint2,tv_button,tv_skip;
    /**
     * Taken from the intent in initData; the listener, onClick and onBackPressed all branch on it.
     */
    private LockMode lockMode;
    /**
     * Kept so onDestroy can cancel a running lockout countdown.
     */
    private CountDownTimer countDownTimer;

    CustomLockView.OnCompleteListener onCompleteListener = new CustomLockView.OnCompleteListener() {
        @Override
        public void onComplete(String password,int[] indexs) {
            // In setting mode a completed gesture switches the feature on through the
            // is_open_gestures_password preference before closing.
            if (lockMode == LockMode.SETTING_PASSWORD) {//设置密码成功
                PreferencesSaver.setBooleanAttr(GestureLockActivity.this, "is_open_gestures_password", true);
                ToastUtil.shortCenter(getApplicationContext(), "密码设置成功");
                finish();
            } else if (lockMode == LockMode.VERIFY_PASSWORD){//验证密码成功
                ToastUtil.shortCenter(getApplicationContext(), "密码正确");
                finish();
            } else if (lockMode == LockMode.CLEAR_PASSWORD){//旧密码验证通过后才关闭手势密码
                PreferencesSaver.setBooleanAttr(GestureLockActivity.this, "is_open_gestures_password", false);
                finish();
            }
            //保存手势密码
            UserBean userBean = App.getInstance().getLoginUser();
            if (userBean != null){
                GestureLockUtils.saveGestureMap(getApplicationContext(), userBean.user.mobile,password);
            }

        }

        @Override
        public void onError(String errorTimes) {
            // errorTimes arrives from the lock view as text and is shown both in the hint and in a
            // toast.
            tvHint.setText("请输入手势密码，还有" + errorTimes + "次机会哦");
            ToastUtil.shortCenter(getApplicationContext(), "请输入手势密码，还有" + errorTimes + "次机会哦");
        }

        @Override
        public void onPasswordIsShort(int passwordMinLength) {
            ToastUtil.shortCenter(getApplicationContext(), "手势密码设置最少" + passwordMinLength + "位，请重新设置");
        }


        @Override
        public void onAginInputPassword(final LockMode mode,final String password,final int[] indexs) {
            tvHint2.setVisibility(View.VISIBLE);
            tvHint2.setText("请再次输入");
            tv_button.setVisibility(View.VISIBLE);
            tv_button.setText("清空重置");
        }

        @Override
        public void onInputNewPassword() {
        }

        @Override
        public void onEnteredPasswordsDiffer() {
            ToastUtil.shortCenter(getApplicationContext(), "2次手势密码不一致，请重新设置");
        }

        @Override
        public void onErrorNumberMany() {
            // Only verify mode starts a lockout; in other modes reaching the limit does nothing
            // here.
            if (lockMode == LockMode.VERIFY_PASSWORD) {//验证密码时，次数到达限制
                long currentTimeMillis = System.currentTimeMillis();
                // The timestamp is persisted before the timer starts, so setLockEnable can resume
                // the remaining time if the screen is closed and reopened.
                PreferencesSaver.setLongAttr(getApplicationContext(), "error_time_millis", currentTimeMillis);
                startDownTimer(FIXED_TIME_MILLIS);
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_gesture_lock;
    }

    @Override
    protected void initView() {
        lvLock = (CustomLockView) findViewById(R.id.lv_lock);
        ViewGroup.LayoutParams layoutParams = lvLock.getLayoutParams();
        layoutParams.height = App.getInstance().screenWidth;
        lvLock.setLayoutParams(layoutParams);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvHint2 = (TextView) findViewById(R.id.tv_hint2);
        tv_button = (TextView) findViewById(R.id.tv_button);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        lvLock.setOnCompleteListener(onCompleteListener);

        tv_button.setOnClickListener(this);
        tv_skip.setOnClickListener(this);

    }

    @Override
    protected void initData() {

        lvLock.setShow(true);
        lvLock.setErrorNumber(5);
        lvLock.setPasswordMinLength(4);
        lvLock.setSavePin(true);
        lvLock.setSaveLockKey("password");
        lockMode = (LockMode) getIntent().getSerializableExtra("lock_mode");
        // setLockEnable must run last, so that a resumed lockout's setErrorNumber(0) is not
        // overwritten by the limit of 5 set above and again in setLockModeBase.
        setLockMode(lockMode);
        setLockEnable();
    }

    /**
     * 设置锁的使用状态
     * 当手势输入错误次数超过5次，根据存取的value判断是否到5分钟
     */
    private void setLockEnable() {

        long errorTimeMillis = PreferencesSaver.getLongAttr(getApplicationContext(), "error_time_millis");
        if (errorTimeMillis != -1) {
            long currentTimeMillis = System.currentTimeMillis();
            // Example: an error stored 120000 ms ago gives a diff of 120000 < 300000, so the
            // countdown resumes with 180000 ms; at 300000 ms or more the lock is reset and the
            // marker goes back to -1.
            long diffTimeMillis = currentTimeMillis - errorTimeMillis;
            if (diffTimeMillis < FIXED_TIME_MILLIS) {
                startDownTimer(FIXED_TIME_MILLIS - diffTimeMillis);
            } else {
                reset();
                PreferencesSaver.setLongAttr(getApplicationContext(), "error_time_millis", -1);
            }
        }
    }

    private void setLockMode(LockMode mode) {
        String title = "";

        // Expects the intent to carry a LockMode under lock_mode; every listed mode sets a title,
        // and only verify mode shows no back view.
        switch (mode) {

            case CLEAR_PASSWORD://清除手势密码
                title = "清除手势密码";
                setBackView();
                setLockModeBase(LockMode.CLEAR_PASSWORD);
                break;

            case EDIT_PASSWORD://修改手势密码
                title = "修改手势密码";
                setBackView();
                setLockModeBase(LockMode.EDIT_PASSWORD);
                break;

            case SETTING_PASSWORD://设置手势密码
                title = "设置手势密码";
                setBackView();
                setSettingPassWord();
                setLockModeBase(LockMode.SETTING_PASSWORD);
                // Writing -1 here means setLockEnable finds no lockout, so a fresh setup is never
                // blocked by an earlier verify failure.
                PreferencesSaver.setLongAttr(getApplicationContext(), "error_time_millis", -1);
                break;

            case VERIFY_PASSWORD://验证密码
                title = "手势密码";
                setVerifyPassword();
                setLockModeBase(LockMode.VERIFY_PASSWORD);
                break;
        }
        setTitle(title);
    }

    private void setVerifyPassword(){
        tvHint.setText("请输入手势密码，只有5次机会哦");
        tvHint2.setVisibility(View.INVISIBLE);
        tv_button.setVisibility(View.VISIBLE);
        tv_button.setText("忘记手势密码");
        tv_skip.setVisibility(View.INVISIBLE);
    }

    private void setSettingPassWord(){
        tvHint.setText("请输入手势密码，最少设置4位");
        tvHint2.setVisibility(View.INVISIBLE);
        tv_button.setVisibility(View.INVISIBLE);

        // The skip button is hidden the first time setup mode is shown and visible afterwards; the
        // flag is a GlobalParams static, so it is shared across instances.
        if (GlobalParams.isSetVerifyPasswordShowJumpButton){
            tv_skip.setVisibility(View.VISIBLE);
        } else {
            //首次进入时，不显示跳过
            tv_skip.setVisibility(View.GONE);
            GlobalParams.isSetVerifyPasswordShowJumpButton = true;
        }
        tv_skip.setText("跳过");

    }

    private void setLockModeBase(LockMode mode) {
        lvLock.setMode(mode);
        lvLock.setErrorNumber(5);
        lvLock.setClearPasssword(true);
        // Every mode except setting compares against the gesture stored under "password", the same
        // key given to setSaveLockKey in initData.
        if(mode != LockMode.SETTING_PASSWORD){
            String password = ConfigUtil.getInstance(getApplicationContext()).getString("password");
            lvLock.setOldPassword(password);
        }
    }

    protected void startDownTimer(final long millisInFuture) {

        // Allowed errors drop to 0 for the countdown and return to 5 in onFinish.
        lvLock.setErrorNumber(0);
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Shows whole seconds left; 180000 ms remaining reads as 180.
                tvHint.setText("密码错误次数超过限制，" + (millisUntilFinished / 1000) + "秒后重绘制");
            }

            @Override
            public void onFinish() {
                lvLock.setErrorNumber(5);
                tvHint.setText("请输入手势密码，只有5次机会哦");
                PreferencesSaver.setLongAttr(getApplicationContext(), "error_time_millis", -1);
            }
        };
        countDownTimer.start();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_button:
                // In setting mode tv_button is the reset shown by onAginInputPassword; in verify
                // mode it is the forgot-password link set by setVerifyPassword.
                if (lockMode == LockMode.SETTING_PASSWORD) {
                    reset();
                    tvHint2.setVisibility(View.INVISIBLE);
                    tv_button.setVisibility(View.INVISIBLE);
                } else if (lockMode == LockMode.VERIFY_PASSWORD){
                    Intent intent = new Intent(getApplicationContext(),ForgotPasswordActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // onActivityResult ignores the request code and closes this screen when the
                    // result code is 200.
                    startActivityForResult(intent,0);
                }
                break;

            case R.id.tv_skip://跳过

                finish();

                break;

        }
    }

    /**
     * setLockEnable also calls this after an expired lockout in any mode, so the hint then shows
     * the setup text.
     */
    private void reset() {
        lvLock.clearCurrent();
        tvHint.setText("请输入手势密码，最少设置4位");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 200:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In every other mode the back key is swallowed and the screen stays open.
        if (lockMode == LockMode.SETTING_PASSWORD) {//只有设置手势密码，可以点击返回键
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating the views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
