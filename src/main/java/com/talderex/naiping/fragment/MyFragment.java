/*
 * Shows the signed-in user's account summary on the "mine" tab and sends each tap to the matching
 * screen. initData reads uid, openid and token from preferences and registers with EventBus. Every
 * onResume re-requests the basic user info behind the host activity's loading indicator, and
 * setUserInfo writes the amounts and counts into the views. Withdraw and recharge both go through
 * reqIsRealName; isRecharge records which button was pressed so the async callback can choose
 * where to go. A sticky scroll-to-top event scrolls the page back up, and the fragment unregisters
 * from EventBus in onDestroy.
 */
package com.talderex.naiping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.activity.AccountSettingActivity;
import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.mine.AddressManagementActivity;
import com.talderex.naiping.activity.mine.FavoriteActivity;
import com.talderex.naiping.activity.mine.MyIntegralActivity;
import com.talderex.naiping.activity.mine.MyRedPackageActivity;
import com.talderex.naiping.activity.mine.MyWelfareCouponsActivity;
import com.talderex.naiping.activity.mine.RealNameAuthenticationActivity;
import com.talderex.naiping.activity.mine.RechargeActivity;
import com.talderex.naiping.activity.mine.SetTransactionPasswordActivity;
import com.talderex.naiping.activity.mine.TransactionRecordActivity;
import com.talderex.naiping.activity.mine.WithdrawalsActivity;
import com.talderex.naiping.bean.IsRealNameBean;
import com.talderex.naiping.bean.UserBasicMassageBean;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.event.MyFragmentScrollTop;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.JumpingWebUtils;
import com.talderex.naiping.utils.LogUtil;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.SpannableStringUtils;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 文件描述：我的页面
 */

public class MyFragment extends TabBaseFragment {
    private ScrollView scrollView;
    private CircleImageView circleImageView;
    private TextView tv_nickname, tv_yesteday_income, tv_total_assets, tv_available_balance, tv_accumulated_income;
    private TextView tv_transaction_record, tv_favorites;
    private TextView tv_my_points, tv_exchange_record;
    private TextView tv_event_gift;
    private TextView tv_my_red_package;
    private TextView tv_my_welfare_coupons;

    /**
     * Set by onClick just before reqIsRealName and read later in that request's callback; false
     * means the withdrawal path.
     */
    private boolean isRecharge = false;
    /**
     * Starts as the stored "uid" preference. reqIsRealName overwrites it with the logged-in user's
     * id, and the event-gift page receives whichever value it holds last.
     */
    private String uid;
    private String openId;
    private String token;
    //我的积分
    private int myIntegral=0;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_my, null);
    }

    @Override
    protected void initView(View view) {
        scrollView = (ScrollView) findView(R.id.scrollView);
        circleImageView = (CircleImageView) findView(R.id.iv_head);
        tv_nickname = (TextView) findView(R.id.tv_nickname);
        //昨日收益
        tv_yesteday_income = (TextView) findView(R.id.tv_yesteday_income);
        // 总资产
        tv_total_assets = (TextView) findView(R.id.tv_total_assets);
        //可用余额
        tv_available_balance = (TextView) findView(R.id.tv_available_balance);
        //累计收益
        tv_accumulated_income = (TextView) findView(R.id.tv_accumulated_income);
        //交易记录
        tv_transaction_record = (TextView) findView(R.id.tv_transaction_record);
        //收藏
        tv_favorites = (TextView) findView(R.id.tv_favorites);
        //我的积分
        tv_my_points = (TextView) findView(R.id.tv_my_points);
        //兑换记录
        tv_exchange_record = (TextView) findView(R.id.tv_exchange_record);
        //赠送
        tv_event_gift = (TextView) findView(R.id.tv_event_gift);
        //我的红包
        tv_my_red_package = (TextView) findView(R.id.tv_my_red_package);
        //我的福利券
        tv_my_welfare_coupons = (TextView) findView(R.id.tv_my_welfare_coupons);

        //点击事件
        setOnClickListener(R.id.tv_account_setting, R.id.tv_withdrawals, R.id.tv_recharge, R.id.rl_transaction_record
                , R.id.rl_favorites, R.id.rl_my_points, R.id.rl_exchange_record, R.id.rl_address_management
                , R.id.rl_event_gift, R.id.rl_my_red_package, R.id.rl_my_welfare_coupons);
    }


    /**
     * Registration here is paired with the unregister in onDestroy; the stored credentials are
     * read once, not on every resume.
     */
    @Override
    protected void initData() {
        uid = PreferencesSaver.getStringAttr(getActivity(), "uid");
        openId = PreferencesSaver.getStringAttr(getActivity(), "openid");
        token = PreferencesSaver.getStringAttr(getActivity(), "token");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so balances changed by a screen launched from here, such as
        // recharge or withdrawal, are shown on return.
        reqUserInfo();
    }

    /**
     * Because the subscription is sticky, a MyFragmentScrollTop posted earlier is delivered as
     * soon as the fragment registers. MainThread delivery lets the ScrollView be touched directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void scrollTop(MyFragmentScrollTop fragmentScrollTop) {
        // Guards against delivery before the scroll view is bound.
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 请求个人基本信息
     */
    private void reqUserInfo() {
        ((MainActivity) mActivity).showLoading();
        // This local uid shadows the field and is read fresh from preferences; it is the only
        // request parameter.
        String uid = PreferencesSaver.getStringAttr(getContext(), "uid");
        LogUtil.d("数据", "uid =" + uid);
        OKManager.getInstance().getAsyn(URLConstants.USERINFO_URL, new OKManager.ResultCallback<UserBasicMassageBean>() {
            @Override
            public void onError(Call call, Exception e) {
                // The loader is dismissed on both the error and the response path, so it cannot
                // stay on screen.
                ToastErrorUtil.showError(getActivity());
                ((MainActivity) mActivity).dismissLoading();
            }

            @Override
            public void onResponse(UserBasicMassageBean response) {
                // A null response just dismisses the loader. Code "0" means success, and any other
                // code shows the server's msg. Writing "0".equals sends a null code to the message
                // branch.
                if (response != null) {
                    if ("0".equals(response.code)) {
                        setUserInfo(response.data);
                    } else {
                        ToastUtil.shortCenter(getActivity(), response.msg);
                    }
                }
                ((MainActivity) mActivity).dismissLoading();
            }
        }, uid);
    }

    /**
     * 设置个人基本信息
     *
     * @param userInfo
     */
    private void setUserInfo(UserBasicMassageBean.DataBean userInfo) {

        // When data is null, the views keep whatever they showed before.
        if (userInfo != null) {
            // The amounts below use "%.2f" with the default locale. Total assets is the sum
            // investAmount + balance, so for example 1000 + 20.5 shows "1020.50".
            tv_nickname.setText("您好," + userInfo.mobile);
            //总资产
            tv_total_assets.setText(String.format("%.2f", userInfo.investAmount + userInfo.balance));
            //昨日收益
            tv_yesteday_income.setText("昨日收益(元) +" + String.format("%.2f", userInfo.yesterdayIncomeAmount));
            //可用余额
            tv_available_balance.setText("￥" + String.format("%.2f", userInfo.balance));
            //累计收益
            tv_accumulated_income.setText("￥" + String.format("%.2f", userInfo.addUpIncomeAmount));
            //交易记录
            ArrayList<SpannableStringUtils.TextSetting> textSettingList = new ArrayList<>();
            //投资笔数
            textSettingList.add(new SpannableStringUtils.TextSetting(
                    String.valueOf(userInfo.invsetNumber), 15, getResources().getColor(R.color.red_ff5a3f)));
            //单位文字
            textSettingList.add(new SpannableStringUtils.TextSetting(" 笔投资记录", 12, getResources().getColor(R.color.black_666666)));
            //获取特别样式的Text
            SpannableString spannableStr = SpannableStringUtils.getSpannableStr(textSettingList);
            // The text is built from two spans: the count in size 15 red, then the unit text in
            // size 12 grey. For example, invsetNumber 3 reads "3 笔投资记录".
            tv_transaction_record.setText(spannableStr);
            //收藏
            tv_favorites.setText(userInfo.favoriteNum);
            // 我的积分
            tv_my_points.setText(userInfo.score+"");
            // The score is cached so the points screen gets it as the "my_integral" extra without
            // a new request.
            myIntegral=userInfo.score;
            //兑换记录
            tv_exchange_record.setText(userInfo.exchangeNum);
            //赠送
            tv_event_gift.setText("" + userInfo.scoreConvertNumber);
            //我的红包
            tv_my_red_package.setText(""+userInfo.redPacketNumber);
            //我的福利券
            tv_my_welfare_coupons.setText(""+userInfo.ticketNumber);
        }
    }

    /**
     * Handles the ids registered in initView; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_account_setting: // 账号设置
                startActivity(new Intent(getContext(), AccountSettingActivity.class));
                break;

            case R.id.tv_withdrawals: //提现
                // Must be set before the request starts, because the callback reads it only when
                // the response arrives.
                isRecharge = false;
                reqIsRealName();
                break;

            case R.id.tv_recharge: //充值
                isRecharge = true;
                reqIsRealName();
                break;

            case R.id.rl_transaction_record: // 交易记录
                startActivity(new Intent(getContext(), TransactionRecordActivity.class));
                break;
            case R.id.rl_favorites: //收藏
                startActivity(new Intent(getContext(), FavoriteActivity.class));
                break;
            case R.id.rl_my_points: //我的积分
                // Passes the score from the last loaded info, which is 0 if no load has succeeded
                // yet.
                Intent intent=new Intent(getContext(),MyIntegralActivity.class);
                intent.putExtra("my_integral",myIntegral);
               startActivity(intent);
                break;
            case R.id.rl_exchange_record: //兑换记录
                JumpingWebUtils.getIntance(getActivity()).jumpToExchangeRecord();
                break;
            case R.id.rl_address_management: // 地址管理
                startActivity(new Intent(getContext(), AddressManagementActivity.class));
                break;
            case R.id.rl_event_gift: //赠送
                // Sends the stored credentials; uid may already have been replaced by
                // reqIsRealName.
                JumpingWebUtils.getIntance(getActivity())
                        .jumpToEventGift(uid, openId, token);
                break;
            case R.id.rl_my_red_package:
                //我的红包
                startActivity(new Intent(getContext(), MyRedPackageActivity.class));
                break;
            case R.id.rl_my_welfare_coupons: //福利券
                startActivity(new Intent(getContext(), MyWelfareCouponsActivity.class));
                break;
        }
    }

    /**
     * 判断是否实名
     */
    private void reqIsRealName() {
        // If no logged-in user is returned, no request is made and nothing opens.
        UserBean userBean = App.getInstance().getLoginUserDoLogin(getActivity());
        if (userBean != null) {
            // Uses the fragment's own loading indicator, unlike reqUserInfo, which uses
            // MainActivity's.
            showLoading();
            // Replaces the field with the logged-in user's id; the event-gift page later reuses
            // it.
            uid = userBean.user.id + "";
            OKManager.getInstance().getAsyn(URLConstants.ISEXISTREALITYNAME_URL, new OKManager.ResultCallback<IsRealNameBean>() {
                @Override
                public void onError(Call call, Exception e) {
                    ToastErrorUtil.showError(getActivity());
                    dismissLoading();
                }

                @Override
                public void onResponse(IsRealNameBean response) {
                    // Dismissed first, so the loader is gone before any screen is started.
                    dismissLoading();
                    if (response != null) {
                        // If data is true, the user goes on to recharge or withdrawal; if false,
                        // the real-name screen opens instead. A null response opens nothing.
                        if (response.data) {
                            if (isRecharge) {
                                startActivity(new Intent(getContext(), RechargeActivity.class));
                            } else {
                                // Withdrawal also needs the "PayPassword" preference flag; without
                                // it, the user is sent to set a transaction password first.
                                boolean setPay = PreferencesSaver.getBooleanAttr(getActivity(), "PayPassword");
                                if (setPay) {
                                    startActivity(new Intent(getContext(), WithdrawalsActivity.class));
                                } else {
                                    startActivity(new Intent(getContext(), SetTransactionPasswordActivity.class));
                                }
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), RealNameAuthenticationActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }, uid);
        }
    }
}
