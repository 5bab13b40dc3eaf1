/*
 * Shows a tab whose body is a child WebViewFragment that loads a cash-bid page URL built from the
 * stored "uid", with a share button in the title bar. initData builds the default URL with empty
 * amount and period, and onResume reloads that page each time the tab resumes. A sticky
 * XianJinBaoURL event swaps in a URL built from its amount and period for the next resume only,
 * after which the default page returns. onResume dereferences webViewFragment, so initData must
 * have run before the first resume.
 */
package com.talderex.naiping.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.event.XianJinBaoURL;
import com.talderex.naiping.utils.JumpingWebUtils;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.ShareUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class XianJinBaoFragment extends TabBaseFragment {

    private String defaultUrl; //现金宝默认URL
    private WebViewFragment webViewFragment;
    /**
     * True means the next onResume loads defaultUrl; reloadUrl sets it false and onResume sets it
     * back after loading otherUrl once.
     */
    private boolean isDefaultUrl=true;
    private  String otherUrl;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xianjinbao,null);
    }

    @Override
    protected void initView(View view) {
        setTitle("现金宝");
        setTitleRightImg(R.drawable.icon_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
                ShareUtils share = ShareUtils.getIntance(getActivity());
                String title = getResources().getString(R.string.xianjinbao_title);
                String content = getResources().getString(R.string.xianjinbao_content);
                String targetUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.talderex.naiping";
                share.share(title, content, targetUrl, R.drawable.icon_xianjinbao);
            }
        });
        // Paired with the unregister in onDestroy; because the subscriber is sticky, an event
        // posted before this call is still delivered on registration.
        EventBus.getDefault().register(this);
        ImageView iv_baozhang = (ImageView) findView(R.id.iv_baozhang);
        ViewGroup.LayoutParams layoutParams = iv_baozhang.getLayoutParams();
        // The banner height is one eighth of the screen width, e.g. a 1080 px wide screen gives
        // 135 px.
        layoutParams.height = App.getInstance().screenWidth / 8;
        iv_baozhang.setLayoutParams(layoutParams);
    }

    @Override
    protected void initData() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        String uid= PreferencesSaver.getStringAttr(getActivity(), "uid");
        // Empty amount and period select the default page; reloadUrl passes real values instead.
        defaultUrl = JumpingWebUtils.getIntance(getActivity()).getCashBidPageUrl(uid, "", "");
        bundle.putString("web_url", defaultUrl);
        webViewFragment.setArguments(bundle);
        ft.replace(R.id.rl_xianjinbao_content, webViewFragment);
        // commitAllowingStateLoss lets the transaction go through even if the host state has
        // already been saved.
        ft.commitAllowingStateLoss();
    }

    /**
     * Only computes the URL on the main thread; the page is loaded by the next onResume, not here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void reloadUrl(XianJinBaoURL xianJinBaoURL){
        String uid= PreferencesSaver.getStringAttr(getActivity(), "uid");
        isDefaultUrl=false;
        otherUrl = JumpingWebUtils.getIntance(getActivity()).getCashBidPageUrl(uid, xianJinBaoURL.getAmount(), xianJinBaoURL.getPeriod());
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isDefaultUrl){
            webViewFragment.reloadUrl(defaultUrl);
        }else{
            webViewFragment.reloadUrl(otherUrl);
            // Reset so later resumes fall back to the default page.
            isDefaultUrl=true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
