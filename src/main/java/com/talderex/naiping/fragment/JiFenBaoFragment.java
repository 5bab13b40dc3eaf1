/*
 * Hosts the 积分宝 tab: a share button, a sized image and a child WebViewFragment showing the score
 * bid page built from the stored uid. A sticky JiFenBaoURL event stores a page built with that
 * event's amount and period. The next onResume loads it once, then resets the flag so later
 * resumes go back to the default page. The fragment stays registered on EventBus from initView
 * until onDestroy.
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
import com.talderex.naiping.event.JiFenBaoURL;
import com.talderex.naiping.utils.JumpingWebUtils;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.ShareUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class JiFenBaoFragment extends TabBaseFragment {
    private String defaultUrl;
    private WebViewFragment webViewFragment;
    /**
     * True means the next onResume loads defaultUrl; reloadUrl sets it false, and onResume sets it
     * back after loading otherUrl.
     */
    private boolean isDefaultUrl = true;
    private String otherUrl;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jifenbao,null);
    }

    @Override
    protected void initView(View view) {
        setTitle("积分宝");
        setTitleRightImg(R.drawable.icon_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.getIntance(getActivity()).share(getResources().getString(R.string.jifenbao_title),getResources().getString(R.string.jifenbao_content),"http://a.app.qq.com/o/simple.jsp?pkgname=com.talderex.naiping",R.drawable.icon_jifenbao);

            }
        });

        // Registering delivers any sticky JiFenBaoURL already posted at once. reloadUrl only
        // stores a URL, so webViewFragment does not need to exist yet.
        EventBus.getDefault().register(this);
        ImageView iv_baozhang = (ImageView) findView(R.id.iv_baozhang);
        final ViewGroup.LayoutParams layoutParams = iv_baozhang.getLayoutParams();
        // Integer division sets the height to an eighth of the width, so 1080 wide gives 135 tall.
        layoutParams.height = App.getInstance().screenWidth/8;
        iv_baozhang.setLayoutParams(layoutParams);

    }

    @Override
    protected void initData() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        String uid = PreferencesSaver.getStringAttr(getActivity(), "uid");
        // The default page is built with empty amount and period.
        defaultUrl = JumpingWebUtils.getIntance(getActivity()).getScoreBidPageUrl(uid,"","");
        bundle.putString("web_url", defaultUrl);
        webViewFragment.setArguments(bundle);
        ft.replace(R.id.rl_jifenbao_content, webViewFragment);
        // Commits even after the fragment state has been saved, instead of throwing.
        ft.commitAllowingStateLoss();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void reloadUrl(JiFenBaoURL jiFenBaoURL) {
        String uid = PreferencesSaver.getStringAttr(getActivity(), "uid");
        isDefaultUrl = false;
        otherUrl = JumpingWebUtils.getIntance(getActivity()).getScoreBidPageUrl(uid, jiFenBaoURL.getAmount(), jiFenBaoURL.getPeriod());


    }

    @Override
    public void onResume() {
        super.onResume();
        if (isDefaultUrl) {//开始一直为true;  当重新加载时为false
            // Relies on webViewFragment having been created in initData before this runs.
            webViewFragment.reloadUrl(defaultUrl);

        } else {
            webViewFragment.reloadUrl(otherUrl);
            isDefaultUrl = true;//改回
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
