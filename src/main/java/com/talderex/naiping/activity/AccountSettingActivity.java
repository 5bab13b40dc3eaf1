/*
 * Shows and manages the account settings screen. On creation it binds the rows and requests
 * version data. On each resume it requests real-name and bank data and refreshes the password
 * labels from the logged-in user and the stored gesture password. onClick dispatches on view id
 * and uses state left by those steps: isRealNameState, payPasswordState, gesturePassword and the
 * two version codes. OKManager callbacks write these fields and labels, so a click before a reply
 * sees their defaults. Cache clearing runs through the handler after a delay, and logout clears
 * the user only on a success code.
 */
package com.talderex.naiping.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.mine.AboutUsActivity;
import com.talderex.naiping.activity.mine.ForgotPasswordActivity;
import com.talderex.naiping.activity.mine.ModifyTransactionPasswordActivity;
import com.talderex.naiping.activity.mine.RealNameAuthenticationActivity;
import com.talderex.naiping.activity.mine.SetTransactionPasswordActivity;
import com.talderex.naiping.bean.NPTZBean;
import com.talderex.naiping.bean.RealNameInformationBean;
import com.talderex.naiping.bean.VersionUpdateBean;
import com.talderex.naiping.dialog.ClearCacheDialog;
import com.talderex.naiping.dialog.VersionUpdateDialog;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.ActivityUtils;
import com.talderex.naiping.utils.CacheUtil;
import com.talderex.naiping.utils.GestureLockUtils;
import com.talderex.naiping.utils.GlobalParams;
import com.talderex.naiping.utils.NPDialogUtil;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;
import com.umeng.analytics.MobclickAgent;
import com.zcw.togglebutton.ToggleButton;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AccountSettingActivity extends BaseActivity {
    private RelativeLayout rl_item_real_name;//实名认证
    private RelativeLayout rl_item_bank_card;//绑定银行卡
    private RelativeLayout rl_item_login_password;//修改登录密码
    private RelativeLayout rl_item_transaction_password;//修改交易密码
    private RelativeLayout rl_item_gesture_password;//修改手势密码
    private RelativeLayout rl_item_message_alert;//消息提醒
    private RelativeLayout rl_item_clear_cache;//清楚缓存
    private RelativeLayout rl_item_version_update;//版本更新
    private RelativeLayout rl_item_current_version;//当前版本
    private RelativeLayout rl_item_about_us;//关于我们
    private Button bt_exit;//退出登录

    private TextView tv_is_realname;//显示是否实名
    private TextView tv_bind;//显示是否绑定银行卡
    private TextView tv_jiaoyi_mima;//显示是否已经设置交易密码
    private TextView tv_shoushi_mima;//显示是否已经设置手势密码
    private TextView tv_message_alert;//显示是否关闭了消息提醒
    private TextView tv_clear_cache;//显示缓存文件
    private TextView tv_version_update;//版本更新按钮显示
    private TextView tv_current_version;//显示当前版本号

    private ClearCacheDialog clearCacheDialog;

    private int olderVersionCode;//当前版本
    /**
     * Stays 0 until a reply with a non-empty version is handled in setVersionData, so until then
     * the update row compares against 0.
     */
    private int newVersionCode;//新版本
    private String newVersion;
    private String versionUrl;//更新下载apk的地址
    private String versionDescription;//更新描述信息

    private ToggleButton toggleButton;//判断是否开启手势密码

    /**
     * Copied from the logged-in user in setData on each resume; true sends the transaction
     * password row to the modify screen, false to the set screen.
     */
    private boolean payPasswordState;
    /**
     * Null means no gesture password is stored. It is read again on each resume, so a password set
     * on another screen changes the row once the user comes back.
     */
    private String gesturePassword;

    /**
     * Built with the thread that creates the activity, so handleMessage runs there and may touch
     * views. It ignores the message's what and always clears the cache, then uses
     * clearCacheDialog, which the clear-cache click assigns just before sending the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CacheUtil.clearAllCache(getApplicationContext());
            clearCacheDialog.stopAnimal();
            clearCacheDialog.setClearSuccess();
            // Keeps the success state visible for one second before closing the dialog; the size
            // label is then set to zero without measuring the cache again.
            clearCacheDialog.getImageView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearCacheDialog.dismiss();
                    tv_clear_cache.setText("0.00M");
                }
            }, 1000);
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_account_setting;
    }

    @Override
    protected void initView() {
        rl_item_real_name = (RelativeLayout) findView(R.id.rl_item_real_name);
        tv_is_realname = (TextView) findView(R.id.tv_is_realname);
        rl_item_bank_card = (RelativeLayout) findView(R.id.rl_item_bank_card);
        tv_bind = (TextView) findView(R.id.tv_bind);
        rl_item_login_password = (RelativeLayout) findView(R.id.rl_item_login_password);
        rl_item_transaction_password = (RelativeLayout) findView(R.id.rl_item_transaction_password);
        tv_jiaoyi_mima = (TextView) findView(R.id.tv_jiaoyi_mima);
        rl_item_gesture_password = (RelativeLayout) findView(R.id.rl_item_gesture_password);
        tv_shoushi_mima = (TextView) findView(R.id.tv_shoushi_mima);
        rl_item_message_alert = (RelativeLayout) findView(R.id.rl_item_message_alert);
        tv_message_alert = (TextView) findView(R.id.tv_message_alert);
        rl_item_clear_cache = (RelativeLayout) findView(R.id.rl_item_clear_cache);
        tv_clear_cache = (TextView) findView(R.id.tv_clear_cache);
        rl_item_version_update = (RelativeLayout) findView(R.id.rl_item_version_update);
        tv_version_update = (TextView) findView(R.id.tv_version_update);
        rl_item_current_version = (RelativeLayout) findView(R.id.rl_item_current_version);
        tv_current_version = (TextView) findView(R.id.tv_current_version);
        rl_item_about_us = (RelativeLayout) findView(R.id.rl_item_about_us);
        bt_exit = (Button) findView(R.id.bt_exit);
        toggleButton = (ToggleButton) findView(R.id.toggleButton);
        //初始化升级提示对话框
        VersionUpdateDialog.getInstance().initialize(this);
        // Each of these ids routes to onClick below; a case whose id is not registered here is
        // never reached.
        setOnClickListener(R.id.rl_item_real_name, R.id.rl_item_bank_card, R.id.rl_item_login_password, R.id.rl_item_transaction_password
                , R.id.rl_item_gesture_password, R.id.rl_item_message_alert, R.id.rl_item_clear_cache, R.id.rl_item_version_update, R.id.rl_item_current_version, R.id.rl_item_about_us
                , R.id.bt_exit);

        // Version data is requested once per creation, not on resume, so the update row reflects
        // the reply received after the screen was built.
        reqVersionInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both run on each resume, so the labels change after returning from the real-name,
        // password or gesture screens that onClick launches.
        reqRealNameInformation();
        setData();
    }

    @Override
    protected void initData() {
        setTitle("账号设置");
        setBackView();

        // The stored flag only sets the toggle's starting position; the listener below writes each
        // later change back under the same key.
        boolean isOpenGesturesPassword = PreferencesSaver.getBooleanAttrDefaultTrue(this, "is_open_gestures_password");
        if (!isOpenGesturesPassword) {
            toggleButton.setToggleOff();
        } else {
            toggleButton.setToggleOn();
        }
        toggleButton.setOnToggleChanged(new com.zcw.togglebutton.ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    PreferencesSaver.setBooleanAttr(AccountSettingActivity.this, "is_open_gestures_password", true);
                } else {
                    PreferencesSaver.setBooleanAttr(AccountSettingActivity.this, "is_open_gestures_password", false);
                }
            }
        });

    }

    private void setData() {
        /*
            true : 已经设置
            false : 未设置
         */
        payPasswordState = App.getInstance().getLoginUser().PayPassword;
        if (payPasswordState) {
            tv_jiaoyi_mima.setText("修改");
        } else {
            tv_jiaoyi_mima.setText("设置");
        }
        gesturePassword = GestureLockUtils.getPassword(getApplicationContext());
        if (gesturePassword == null) {
            tv_shoushi_mima.setText("设置");
        } else {
            tv_shoushi_mima.setText("修改");
        }

        // Reset on each resume. The choice made in showMessageSwitchDialog only changes this label
        // and is not stored, so it reverts here.
        tv_message_alert.setText("已关闭");

        // A failure while measuring the cache leaves a dash in place of a size.
        try {
            tv_clear_cache.setText(CacheUtil.getTotalCacheSize(getApplicationContext()));
        } catch (Exception e) {
            tv_clear_cache.setText("——");
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_exit:
                // The logout request is asynchronous. The user is cleared, the toast shown and the
                // home tab opened only when a successful response arrives.
                reqLogOut();
                break;
            case R.id.rl_item_real_name://实名认证
                // isRealNameState is -1 until a real-name reply with code "0" arrives, so a click
                // before that, or after only failed requests, shows the network error toast.
                if (isRealNameState == 1) {//已经实名
                    ToastUtil.shortCenter(getApplicationContext(), "该用户已经实名了");
                } else if (isRealNameState == 0) {//未实名
                    startActivity(new Intent(this, RealNameAuthenticationActivity.class));
                } else {
                    ToastUtil.shortCenter(getApplicationContext(), "获取网络数据错误，请稍后再试");
                }
                break;
            case R.id.rl_item_bank_card://绑定银行卡
                // The bank card row goes by isRealNameState as well, with the same three outcomes
                // as the real-name row.
                if (isRealNameState == 1) {
                    ToastUtil.shortCenter(getApplicationContext(), "该用户已绑定银行卡了");
                } else if (isRealNameState == 0) {
                    startActivity(new Intent(this, RealNameAuthenticationActivity.class));
                } else {
                    ToastUtil.shortCenter(getApplicationContext(), "获取网络数据错误，请稍后再试");
                }
                break;
            case R.id.rl_item_login_password://修改登录密码
                startActivity(new Intent(getApplicationContext(), ModifyLoginPasswordActivity.class));
                break;
            case R.id.rl_item_transaction_password://修改交易密码
                if (payPasswordState) {//已经设置了交易密码
                    startActivity(new Intent(this, ModifyTransactionPasswordActivity.class));
                } else {//未设置交易密码
                    startActivity(new Intent(this, SetTransactionPasswordActivity.class));
                }
                break;
            case R.id.rl_item_gesture_password://修改手势密码
                if (gesturePassword == null) {//未设置手势密码，跳去设置手势密码的界面
                    // The global flag is cleared before GestureLockUtils.setPassword is called, so
                    // whatever it opens reads the flag as false.
                    GlobalParams.isSetVerifyPasswordShowJumpButton = false;
                    GestureLockUtils.setPassword(getApplicationContext());
                } else {//已经设置了手势密码
                    Intent intent = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, an instance of that screen already in the task
                    // is brought forward with the activities above it closed, instead of a second
                    // one being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case R.id.rl_item_message_alert://消息提醒开启关闭
                showMessageSwitchDialog();
                break;
            case R.id.rl_item_clear_cache://清楚缓存
                // A new dialog is made on each click and kept in the field that the handler reads
                // when the delayed message arrives.
                clearCacheDialog = new ClearCacheDialog(this);
                clearCacheDialog.show();
                // The cache is cleared only after two seconds, in handleMessage; the value 1 is
                // not read there.
                handler.sendEmptyMessageDelayed(1, 2000);
                break;
            case R.id.rl_item_version_update:
                // Both codes are 0 until the version reply is handled, so a click before then, or
                // after a reply without a version, reports the latest version.
                if (olderVersionCode < newVersionCode) {
                    VersionUpdateDialog.getInstance().showDialog(versionUrl, versionDescription, 0);
                } else {
                    ToastUtil.longCenter(getApplicationContext(), "已是最新版本");
                }
                break;
            case R.id.rl_item_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
    }

    private boolean isBinding = false;
    /**
     * Holds -1 for unknown, 0 when the reply has no account and 1 when it has one. onClick reads
     * it for both the real-name row and the bank card row.
     */
    private int isRealNameState = -1;

    //获取实名认证和身份证号等信息
    private void reqRealNameInformation() {
        // Both callbacks dismiss the loading indicator, so each resume shows it until the request
        // ends.
        showLoading();

        String uid = PreferencesSaver.getStringAttr(getApplicationContext(), "uid");
        OKManager.getInstance().getAsyn(URLConstants.USERREALAUTH_URL, new OKManager.ResultCallback<RealNameInformationBean>() {
            @Override
            public void onError(Call call, Exception e) {
                dismissLoading();
                ToastErrorUtil.showError(getApplicationContext());
            }

            @Override
            public void onResponse(RealNameInformationBean response) {
                dismissLoading();
                if (response != null) {
                    // Only a code of "0" updates the labels and state. Any other code shows the
                    // server message and leaves isRealNameState as it was. A null reply does
                    // nothing beyond hiding the loading indicator.
                    if ("0".equals(response.code)) {
                        // An empty or null bank name counts as unbound; otherwise the name itself
                        // becomes the label.
                        if (TextUtils.isEmpty(response.data.bankName)) {//未绑定
                            isBinding = false;
                            tv_bind.setText("未绑定");
                        } else {//已绑定
                            isBinding = true;
                            tv_bind.setText(response.data.bankName);
                        }
                        // The account field decides the real-name state: empty gives 0, anything
                        // else gives 1 and is shown as the label.
                        if (TextUtils.isEmpty(response.data.account)) {//未认证
                            isRealNameState = 0;
                            tv_is_realname.setText("未认证");
                        } else {//已认证
                            isRealNameState = 1;
                            tv_is_realname.setText(response.data.account);
                        }
                    } else {
                        ToastUtil.shortCenter(getApplicationContext(), response.msg);
                    }

                }
            }
        }, uid);
    }

    private void reqLogOut() {
        showLoading();
        String openId = PreferencesSaver.getStringAttr(getApplicationContext(), "openid");
        OKManager.getInstance().getAsyn(URLConstants.LOGOUT_URL, new OKManager.ResultCallback<NPTZBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplicationContext());
                dismissLoading();
            }

            @Override
            public void onResponse(NPTZBean response) {
                // Only a "0" code signs off analytics and clears the stored login user before
                // leaving through ActivityUtils.finishToFragment. Any other code keeps the user
                // logged in and shows the server message.
                if ("0".equals(response.code)) {
                    MobclickAgent.onProfileSignOff();
                    App.getInstance().setExitLoginUser();
                    ToastUtil.shortCenter(getApplicationContext(), "退出登录成功");
                    ActivityUtils.finishToFragment(AccountSettingActivity.this, 2);
                } else {
                    ToastUtil.shortCenter(AccountSettingActivity.this, response.msg);
                }
                // dismissLoading runs after the branch, so the indicator closes whichever code
                // came back.
                dismissLoading();
            }
        }, openId);
    }

    //消息提醒开关
    private void showMessageSwitchDialog() {

        // Neither listener calls dialog.dismiss or sends a request; each only rewrites the label.
        NPDialogUtil.showSelectDialog(this, "开启提醒", "关闭提醒", new NPDialogUtil.OnSelectItemListener() {
            @Override
            public void onOneButtonClick(Dialog dialog, View v) {
                tv_message_alert.setText("已开启");
            }

            @Override
            public void onTwoButtonClick(Dialog dialog, View v) {
                tv_message_alert.setText("已关闭");
            }
        });
    }


    //获取版本更新数据
    private void reqVersionInfo() {
        // Both request parameters are fixed, so the query is the same on every creation. A reply
        // reaches setVersionData only when its code is "0". Other codes show the server message,
        // and a failure only shows the error toast.
        Map<String, String> params = new HashMap<>();
        params.put("appName", "naiping");
        params.put("clientType", "android");
        OKManager.getInstance().postAsyn(URLConstants.VERSION_UPDATE_URL, params, new OKManager.ResultCallback<VersionUpdateBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplicationContext());
            }

            @Override
            public void onResponse(VersionUpdateBean response) {
                if (response != null) {
                    if ("0".equals(response.code)) {
                        setVersionData(response.appVersion);
                    } else {
                        ToastUtil.longCenter(getApplicationContext(), response.message);
                    }
                }

            }
        });
    }

    private void setVersionData(VersionUpdateBean.AppVersionBean appVersion) {
        // A null appVersion leaves every field and label untouched, so the click handler keeps
        // whatever codes it already had.
        if (appVersion != null) {
            // Version codes give each of the first three parts three digits, so "1.0.1" becomes
            // 1000001 and "1.0.10" becomes 1000010, and the parts compare as numbers. The local
            // version is fixed to 1.0.1 here.
            olderVersionCode = versionCode("1.0.1");
            String strVersion = appVersion.version == null ? "" : appVersion.version;
            // Dots are stripped only to test for emptiness. A version of "." or ".." becomes empty
            // and is shown as the latest, without versionCode being called.
            strVersion = strVersion.replaceAll("\\.", "");
            if (TextUtils.isEmpty(strVersion)) {
                tv_version_update.setText("当前已是最新版本");
                tv_current_version.setText("V1.0.1");
                tv_version_update.setTextColor(getResources().getColor(R.color.white_999999));
            } else {
                // A part that is not a number, as in "1.0.2-beta", makes parseInt throw
                // NumberFormatException. This method does not catch it.
                newVersionCode = versionCode(appVersion.version);
                versionUrl = appVersion.url;
                versionDescription = appVersion.description;
                newVersion = appVersion.version;

                // For example, "1.0.2" folds to 1000002, which is above 1000001. The row then
                // turns red, the current-version label shows the new version, and the update
                // dialog opens at once without a click.
                if (olderVersionCode < newVersionCode) {
                    tv_version_update.setText("有更新");
                    tv_version_update.setTextColor(getResources().getColor(R.color.red_ff5a3f));
                    tv_current_version.setText("V" + newVersion);
                    //弹出dialog
                    VersionUpdateDialog.getInstance().showDialog(versionUrl, versionDescription, 0);
                } else {
                    tv_version_update.setText("当前已是最新版本");
                    tv_current_version.setText("V1.0.1");
                    tv_version_update.setTextColor(getResources().getColor(R.color.white_999999));
                }
            }
        }
    }

    /**
     * Folds the first three parts of a version into one number, three digits each; a missing part
     * counts as 0, so "1.2" equals "1.2.0".
     */
    private static int versionCode(String version) {
        // Appending ".0.0" makes sure at least three parts exist, so "1" splits into 1, 0, 0 and
        // gives 1000000; parts past the third are ignored.
        String[] parts = (version + ".0.0").split("\\.");
        // Each part keeps its place only while it is below 1000: "1.1000.0" folds to 2000000, the
        // same as "2.0.0".
        return (Integer.parseInt(parts[0]) * 1000 + Integer.parseInt(parts[1])) * 1000 + Integer.parseInt(parts[2]);
    }
}
