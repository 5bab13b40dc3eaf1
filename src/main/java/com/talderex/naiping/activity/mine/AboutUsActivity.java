/*
 * Shows the about screen: it loads a QR code image from a fixed URL into its view and handles
 * three taps. One opens the common-problems web page, one copies a customer-service ID to the
 * clipboard and one dials a number read from saved preferences. BaseActivity drives setup through
 * getContentView, initView and initData. The click registration in initView is what routes these
 * taps to onClick.
 */
package com.talderex.naiping.activity.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.CallPhoneUtils;
import com.talderex.naiping.utils.GlideUtils;
import com.talderex.naiping.utils.JumpingWebUtils;
import com.talderex.naiping.utils.PreferencesSaver;

/**
 * 关于我们
 */

public class AboutUsActivity extends BaseActivity {
    /**
     * Remote image address handed to GlideUtils in initView, so the picture is fetched rather than
     * bundled as a resource.
     */
    private String url = "http://cdn.example/app/android/qrcode.png";
    private ImageView iv_twoCodePath;

    @Override
    protected int getContentView() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        setTitle("关于我们");
        setBackView();
        iv_twoCodePath = (ImageView) findView(R.id.iv_twoCodePath);
        GlideUtils.loadImage(AboutUsActivity.this, url, iv_twoCodePath);
        // Registers this activity as listener for the three rows, so onClick only has to switch on
        // their ids.
        setOnClickListener(R.id.rl_item_common_problems, R.id.weixin_account, R.id.tv_phone);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_item_common_problems://常见问题
                JumpingWebUtils.getIntance(AboutUsActivity.this)
                        .jumpToCommonProblems();
                break;
            case R.id.weixin_account: { //复制微信客服的ID
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The same fixed text serves as clip label and clip content, so what the user
                // pastes is exactly this string.
                ClipData mClipData = ClipData.newPlainText("示例客服", "示例客服");
                // 将ClipData内容放到系统剪贴板里。
                clipboardManager.setPrimaryClip(mClipData);
                ToastUtil.shortCenter(AboutUsActivity.this, "复制微信客服ID成功");
                break;
            }
            case R.id.tv_phone:
                // The number is not entered here: it comes from the "serviceMobile" preference
                // saved elsewhere, and whatever getStringAttr returns for that key is passed
                // straight to callPhone.
                String phone = PreferencesSaver.getStringAttr(getApplicationContext(), "serviceMobile");
                CallPhoneUtils.callPhone(AboutUsActivity.this, phone);
                break;
        }
    }
}
