/*
 * Shows the result of a completed investment: it fetches details for the investId and userId
 * passed in the intent, then shows when returns arrive and, if present, the first red packet,
 * which the user can claim. Callers build the launch intent with getIntent. back(), the back key
 * and tv_right return to a main-screen tab chosen by isFromIntegral: index 1 when it is true, 0
 * otherwise. tv_left and tv_right post sticky EventBus events before leaving. A contact request
 * keyed by investId is also sent, and its results are ignored.
 */
package com.talderex.naiping.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.bean.GetHongBaoBean;
import com.talderex.naiping.bean.InvestmentSuccessBean;
import com.talderex.naiping.event.JiFenBaoURL;
import com.talderex.naiping.event.MyFragmentScrollTop;
import com.talderex.naiping.event.XianJinBaoURL;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.ActivityUtils;
import com.talderex.naiping.utils.DateUtils;
import com.talderex.naiping.utils.TextViewUtils;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;
import com.zrq.spanbuilder.SpanBuilder;

import de.greenrobot.event.EventBus;

import java.util.List;

import okhttp3.Call;

/**
 * <div>Description: (投资成功) </div>
 */

public class InvestmentSuccessActivity extends BaseActivity {

    /**
     * Set by the caller; picks tab 1 rather than 0 when leaving and decides which sticky event
     * tv_right posts.
     */
    private boolean isFromIntegral;
    private String userId;
    private String investId;

    private TextView tv_arrival_date,tv_hongbao_money,tv_hongbao_name,tv_generate_date,tv_hongbao_button;
    private LinearLayout ll_hongbao;

    /**
     * First red packet of the response; stays null until a response with at least one packet
     * arrives, and submitToGetHongBao checks for that.
     */
    private InvestmentSuccessBean.DataBean.RedpacketBean redpacketBean;

    @Override
    protected int getContentView() {
        return R.layout.activity_investment_success;
    }

    @Override
    protected void initView() {

        tv_arrival_date = (TextView) findView(R.id.tv_arrival_date);
        ll_hongbao = (LinearLayout) findView(R.id.ll_hongbao);

        tv_hongbao_money = (TextView) findView(R.id.tv_hongbao_money);
        tv_hongbao_name = (TextView) findView(R.id.tv_hongbao_name);
        tv_generate_date = (TextView) findView(R.id.tv_generate_date);
        tv_hongbao_button = (TextView) findView(R.id.tv_hongbao_button);

        setOnClickListener(R.id.tv_hongbao_button,R.id.tv_choujiang,R.id.tv_left,R.id.tv_right);
    }

    @Override
    protected void initData() {
        setTitle("投资成功");
        setBackView();

        //从打开界面传递的值
        isFromIntegral = getIntent().getBooleanExtra("isFromIntegral",false);
        userId = getIntent().getStringExtra("userId");
        investId = getIntent().getStringExtra("investId");
        getNetData();

        //请求客服专员
        reqContact();
    }

    @Override
    public void back() {
        if (isFromIntegral){
            ActivityUtils.finishToFragment(this, 1);
        } else {
            ActivityUtils.finishToFragment(this, 0);
        }
    }

    /**
     * The back key goes through back() instead of a plain finish, so it lands on the same tab.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    private void getNetData(){
        // Every path of both callbacks dismisses the loading indicator.
        showLoading();

        OKManager.getInstance().getAsyn(URLConstants.INVESTMENT_SUCCESS_URL, new OKManager.ResultCallback<InvestmentSuccessBean>() {

            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplicationContext());
                dismissLoading();
            }

            @Override
            public void onResponse(InvestmentSuccessBean bean) {
                if (bean != null){
                    // Code "0" means success; any other code shows the server's message.
                    if ("0".equals(bean.getCode())){
                        setViewData(bean.getData());
                    } else {
                        ToastUtil.shortCenter(getApplicationContext(), bean.getMsg());
                    }
                } else {
                    ToastErrorUtil.showError(getApplicationContext());
                }
                dismissLoading();
            }
        },investId,userId);
    }

    private void setViewData(InvestmentSuccessBean.DataBean data){

        TextViewUtils.setText(tv_arrival_date,"收益将在" + data.getIncomeTime() + "到账");

        List<InvestmentSuccessBean.DataBean.RedpacketBean> redpacketBeen = data.getRedpacket();
        // A null or empty list hides the whole red-packet block and leaves redpacketBean null.
        if (redpacketBeen == null || redpacketBeen.size() == 0){
            ll_hongbao.setVisibility(View.GONE);
        } else {
            ll_hongbao.setVisibility(View.VISIBLE);
            redpacketBean = redpacketBeen.get(0);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder()
                    .append(new SpanBuilder("￥",15, ContextCompat.getColor(getApplicationContext(), R.color.white)))
                    .append(redpacketBean.getFigure() == -1 ? "——" : redpacketBean.getFigure() + "");

            TextViewUtils.setText(tv_hongbao_money,stringBuilder);

            TextViewUtils.setText(tv_hongbao_name,redpacketBean.getPrizename());

            // For a validity of 7 days this reads as the DateUtils-formatted addtime followed by
            // 获得(7天后过期).
            TextViewUtils.setText(tv_generate_date,DateUtils.getDateString(redpacketBean.getAddtime()) + "获得(" + redpacketBean.getValidityDay() + "天后过期)");
        }

    }


    /**
     * The extra keys here match those read in initData.
     */
    public static Intent getIntent(Context context, boolean isFromIntegral,String investId, String userId){
        Intent intent = new Intent(context,InvestmentSuccessActivity.class);
        intent.putExtra("isFromIntegral",isFromIntegral);
        intent.putExtra("userId",userId);
        intent.putExtra("investId",investId);

        return intent;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.tv_hongbao_button://点击红包按钮
                submitToGetHongBao();
                break;

            case R.id.tv_left:
                // Sticky posts stay available to subscribers that register after this screen has
                // closed.
                EventBus.getDefault().postSticky(new MyFragmentScrollTop(true));
                ActivityUtils.finishToFragment(this, 4);
                break;

            case R.id.tv_right:
                if (isFromIntegral){
                    // The integral and cash paths post different event types, carrying "90" and
                    // "30", and return to tab 1 or tab 0.
                    EventBus.getDefault().postSticky(new JiFenBaoURL("", "90"));
                    ActivityUtils.finishToFragment(this, 1);
                } else {
                    EventBus.getDefault().postSticky(new XianJinBaoURL("", "30"));
                    ActivityUtils.finishToFragment(this, 0);
                }
                break;
        }

    }

    private void submitToGetHongBao(){

        if (redpacketBean == null){
            ToastUtil.shortCenter(getApplicationContext(),"获取网络数据错误，请稍后再试");
            return;
        }

        // The claim URL is the base followed by the packet's userId, "&" and id; userId 12 and id
        // 34 give base + "12&34".
        String url = URLConstants.TO_GET_HONGBAO_URL + redpacketBean.getUserId() + "&" + redpacketBean.getId();
        showLoading();
        OKManager.getInstance().getAsyn(url, new OKManager.ResultCallback<GetHongBaoBean>() {

            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplicationContext());
                dismissLoading();
            }

            @Override
            public void onResponse(GetHongBaoBean bean) {
                if (bean != null){
                    if ("0".equals(bean.getCode())){
                        // On success the button is disabled and relabelled, so the packet cannot
                        // be claimed again from this screen.
                        tv_hongbao_button.setText("即将到账");
                        tv_hongbao_button.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.green_6DB47B));
                        tv_hongbao_button.setEnabled(false);
                        ToastUtil.shortCenter(getApplicationContext(),"红包将于3个工作日内进入余额。");
                    } else {
                        ToastUtil.shortCenter(getApplicationContext(), bean.getMsg());
                    }
                } else {
                    ToastErrorUtil.showError(getApplicationContext());
                }
                dismissLoading();
            }
        });
    }

    private void reqContact(){
        // Both callbacks are empty, so neither a failure nor a response changes the screen.
        OKManager.getInstance().getAsyn(URLConstants.CONTACTBYINVESTID_SUCCESS_URL, new OKManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String bean) {
                
            }
        },investId);
    }
}
