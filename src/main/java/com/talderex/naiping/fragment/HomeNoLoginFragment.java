/*
 * Shows the signed-out home screen, a static layout with four buttons. They open the about page,
 * registration or login, or post a sticky HomeFragmentState(true) event on EventBus.
 */
package com.talderex.naiping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.userman.LoginActivity;
import com.talderex.naiping.activity.userman.RegisterActivity;
import com.talderex.naiping.event.HomeFragmentState;
import com.talderex.naiping.utils.JumpingWebUtils;

import de.greenrobot.event.EventBus;

/**
 * @package com.talderex.naiping.fragment
 * @description:首页
 */
public class HomeNoLoginFragment extends BaseFragment {

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_no_login, null);
    }

    @Override
    protected void initView(View view) {

        // All four ids route to onClick below; initData has nothing to load.
        setOnClickListener(R.id.tv_more,R.id.tv_registered,R.id.tv_enter_home,R.id.tv_login);

    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                //关于我们
                JumpingWebUtils.getIntance(getActivity()).jumpToAboutUs();
                break;
            case R.id.tv_registered:
                //注册
                Intent intent = new Intent(getContext(), RegisterActivity.class);
                // The registration screen receives its own simple class name under the class_name
                // extra.
                intent.putExtra("class_name", RegisterActivity.class.getSimpleName());
                startActivity(intent);
                break;
            case R.id.tv_enter_home:
                // Posted sticky, so a subscriber that registers after this click still receives
                // the latest state.
                EventBus.getDefault().postSticky(new HomeFragmentState(true));
                break;
            case R.id.tv_login:
                //登录
                startActivity(new Intent(getContext(), LoginActivity.class));
                break;
        }

    }
}
