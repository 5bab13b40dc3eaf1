/*
 * Hosts a web page in a WebViewFragment inside a title bar that can carry a share button. Launch
 * extras are read first, then initView shapes the title bar, and initData attaches the fragment
 * with the URL. The fragment reports the page title back through setWebViewTitle. Share content
 * from the page arrives over EventBus into fields that the share button reads, and back navigation
 * is handed to the fragment.
 */
package com.talderex.naiping.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.event.ProductDetailShareEvent;
import com.talderex.naiping.fragment.WebViewFragment;
import com.talderex.naiping.utils.ShareUtils;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 网页页面, 由 JumpingWebUtils 和 banner 打开
 * web_url: 网址; show_title: 是否显示标题栏; share_info: 是否显示右上角分享
 */
public class WebViewActivity extends BaseActivity implements WebViewFragment.OnWebViewListener {
    private WebViewFragment webViewFragment;
    private String webUrl;
    private boolean showTitle;
    private boolean shareInfo;
    private String title = "";
    //网页通过 sharedInfo 场景传来的分享内容
    private String sharedPicUrl;
    private String sharedTitle;

    @Override
    protected int getContentView() {
        return R.layout.activity_webview;
    }

    @Override
    public void onGetIntentData(Intent intent) {
        // Without extras, the title bar is shown and the share icon is hidden; a missing web_url
        // leaves webUrl null, and it is passed to the fragment unchanged.
        webUrl = intent.getStringExtra("web_url");
        showTitle = intent.getBooleanExtra("show_title", true);
        shareInfo = intent.getBooleanExtra("share_info", false);
    }

    @Override
    protected void initView() {
        if (showTitle) {
            setBackView();
            if (shareInfo) {
                setTitleRightImg(R.drawable.icon_share, this);
            }
        } else {
            // The share icon is only added to a visible title bar, so the page can be shared only
            // while show_title is true.
            findViewById(R.id.title_bar).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("web_url", webUrl);
        webViewFragment.setArguments(bundle);
        webViewFragment.setOnWebViewListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.web_content, webViewFragment).commitAllowingStateLoss();
    }

    @Override
    public void setWebViewTitle(String title) {
        // The title is kept even when the bar is hidden, because onClick falls back to it as the
        // share text.
        this.title = title;
        if (showTitle) {
            setTitle(title);
        }
    }

    /**
     * 网页的 sharedInfo 场景
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onShareInfo(ProductDetailShareEvent event) {
        sharedPicUrl = event.getSharedPicUrl();
        sharedTitle = event.getSharedTitle();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_img_container) {
            ShareUtils share = ShareUtils.getIntance(this);
            // Only the picture URL decides which content is used: until the page sends one, the
            // page title and the launcher icon are shared, and the link is webUrl in both cases.
            if (TextUtils.isEmpty(sharedPicUrl)) {
                share.share(title, title, webUrl, R.mipmap.ic_launcher);
            } else {
                share.share(sharedTitle, sharedTitle, webUrl, sharedPicUrl);
            }
        }
    }

    @Override
    public void back() {
        // Both the title-bar back button and the system back key are handed to the fragment
        // instead of finishing the activity here.
        webViewFragment.goBackUntilFinishActivity();
    }

    @Override
    public void onBackPressed() {
        webViewFragment.goBackUntilFinishActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also forwarded to UMShareAPI, so the share flow started from onClick can
        // receive the result of any screen it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //只在本页处于前台时接收分享内容, 以免收到从本页打开的上层页面的分享内容
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
}
