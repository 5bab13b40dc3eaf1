/*
 * Shared result screen for three flows: real-name authentication, recharge and withdrawals. The
 * "from_where" extra is matched against those activities' simple class names, and the boolean
 * "result" chooses success or failure. initData fills the title, icon, texts and the two button
 * labels. onClick reads fromWhere and result again to decide what the left and right buttons do:
 * return to a tab through ActivityUtils.finishToFragment, call the service number, or reopen a
 * flow and finish with a result code. The withdrawals branch shows success without checking
 * result. A fromWhere matching no flow sets no title or texts, and both buttons do nothing.
 */
package com.talderex.naiping.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.utils.ActivityUtils;
import com.talderex.naiping.utils.CallPhoneUtils;
import com.talderex.naiping.utils.PreferencesSaver;

public class ResultSuccessActivity extends BaseActivity {


    private ImageView iv_result;
    private TextView tv_result;
    private TextView tv_content;
    private LinearLayout ll_withdrawals;
    private TextView tv_left;
    private TextView tv_right;
    private String fromWhere;
    /**
     * getBooleanExtra defaults to false, so a missing extra is treated as failure in the two flows
     * that check it.
     */
    private boolean result;
    /**
     * Read as a String extra, matching the String that RechargeActivity puts under
     * "recharge_amount".
     */
    private String amount;
    private TextView tv_bank_number;
    private TextView tv_withdrawals_amount;
    /**
     * Read only in the withdrawals branch of initData.
     */
    private String tailNumber;
    private String withdrawalsAmount;

    @Override
    protected int getContentView() {
        return R.layout.activity_result_success;
    }

    @Override
    protected void initView() {

        iv_result = (ImageView) findView(R.id.iv_result);
        tv_result = (TextView) findView(R.id.tv_result);
        tv_content = (TextView) findView(R.id.tv_content);
        ll_withdrawals = (LinearLayout) findView(R.id.ll_withdrawals);
        tv_left = (TextView) findView(R.id.tv_left);
        tv_right = (TextView) findView(R.id.tv_right);


        // Both buttons get their labels from whichever flow method initData calls.
        setOnClickListener(R.id.tv_left, R.id.tv_right);
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();

        fromWhere = intent.getStringExtra("from_where");
        result = intent.getBooleanExtra("result", false);

        if (RealNameAuthenticationActivity.class.getSimpleName().equals(fromWhere)) {
            setTitle("实名认证");
            setBackView();
            if (result) {
                authenSuccess();
            } else {
                authenFailed();
            }
        } else if (RechargeActivity.class.getSimpleName().equals(fromWhere)) {
            setTitle("充值结果");
            setBackView();
            amount = intent.getStringExtra("recharge_amount");

            if (result) {
                rechargeSuccess();
            } else {
                rechargeFailed();
            }
        } else if (WithdrawalsActivity.class.getSimpleName().equals(fromWhere)) {
            setTitle("提现结果");
            setBackView();
            // getIntent() returns the same Intent as the local variable above.
            tailNumber = getIntent().getStringExtra("bank_card_tail_number");
            withdrawalsAmount = getIntent().getStringExtra("withdrawals_amount");
            // result is not checked here, so the success layout is shown either way.
            withdrawalsSuccess();
        }
    }

    /**
     * 实名认证成功
     */
    private void authenSuccess() {
        iv_result.setImageResource(R.drawable.icon_authen_success);
        tv_result.setText("认证成功");
        tv_content.setVisibility(View.GONE);
        tv_left.setText("回到个人中心");
        tv_right.setText("去充值");
    }

    /**
     * 实名认证失败
     */
    private void authenFailed() {
        iv_result.setImageResource(R.drawable.icon_authen);
        tv_result.setText("认证失败");
        tv_content.setVisibility(View.VISIBLE);
        // Fixed text, shown whatever the actual reason for the failure was.
        tv_content.setText("不支持的银行卡号");
        tv_left.setText("联系客服");
        tv_right.setText("重新认证");
    }


    /**
     * 充值成功
     */
    private void rechargeSuccess() {
        iv_result.setImageResource(R.drawable.icon_authen_success);
        tv_result.setText("充值成功");
        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText("充值金额:" + amount + "元");
        tv_left.setText("回到个人中心");
        tv_right.setText("继续投资赚收益");
    }


    /**
     * 充值失败
     */
    private void rechargeFailed() {
        iv_result.setImageResource(R.drawable.icon_authen);
        tv_result.setText("充值失败");
        tv_content.setVisibility(View.VISIBLE);
        // Fixed text, whatever the actual failure reason was.
        tv_content.setText("超过最大限额");
        tv_left.setText("联系客服");
        tv_right.setText("重新充值");
    }

    /**
     * 提现成功
     */
    private void withdrawalsSuccess() {
        // This container and the two views inside it are used only in the withdrawals flow; their
        // references are looked up here rather than in initView.
        ll_withdrawals.setVisibility(View.VISIBLE);
        iv_result.setImageResource(R.drawable.icon_authen_success);
        tv_result.setText("提现申请成功");
        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText("1-3个工作日内到账(节假日除外)");
        tv_left.setText("回到个人中心");
        tv_right.setText("继续投资赚收益");
        tv_bank_number = (TextView) findView(R.id.tv_bank_number);
        tv_withdrawals_amount = (TextView) findView(R.id.tv_withdrawals_amount);
        tv_bank_number.setText(tailNumber);
        tv_withdrawals_amount.setText(withdrawalsAmount  + "元");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_left:
                if (RealNameAuthenticationActivity.class.getSimpleName().equals(fromWhere)) {
                    //实名认证
                    if (result) {
                        // The success left button passes index 4 in all three flows; the
                        // withdrawals right button passes 1.
                        ActivityUtils.finishToFragment(ResultSuccessActivity.this, 4);
                    } else {
                        //联系客服
                        String phone = PreferencesSaver.getStringAttr(getApplicationContext(), "serviceMobile");
                        CallPhoneUtils.callPhone(ResultSuccessActivity.this, phone);

                    }

                } else if (RechargeActivity.class.getSimpleName().equals(fromWhere)) {
                    if (result) {
                        //充值
                        ActivityUtils.finishToFragment(ResultSuccessActivity.this, 4);
                    } else {
                        //联系客服
                        String phone = PreferencesSaver.getStringAttr(getApplicationContext(), "serviceMobile");
                        CallPhoneUtils.callPhone(ResultSuccessActivity.this, phone);
                    }
                } else if (WithdrawalsActivity.class.getSimpleName().equals(fromWhere)) {
                    //提现成功情况下点击;回到个人中心
                    if (result) {
                        ActivityUtils.finishToFragment(ResultSuccessActivity.this, 4);
                    }
                }

                break;
            case R.id.tv_right:
                if (RealNameAuthenticationActivity.class.getSimpleName().equals(fromWhere)) {
                    //实名认证
                    if (result) {
                        // Opens RechargeActivity, then sets REALNAMEAUTHEN_CODE as this screen's
                        // result before finishing.
                        startActivity(new Intent(ResultSuccessActivity.this, RechargeActivity.class));
                        setResult(RealNameAuthenticationActivity.REALNAMEAUTHEN_CODE);
                        finish();
                    } else {
                        startActivity(new Intent(ResultSuccessActivity.this, RealNameAuthenticationActivity.class));
                        // A distinct reset code lets the caller tell a retry apart from a success.
                        setResult(RealNameAuthenticationActivity.REALNAMEAUTHEN_RESET_CODE);
                        finish();
                    }

                } else if (RechargeActivity.class.getSimpleName().equals(fromWhere)) {
                    // Only the failure case acts; after a successful recharge the right button has
                    // no action here.
                    if (!result) {
                        //重新充值
                        startActivity(new Intent(ResultSuccessActivity.this, RechargeActivity.class));
                        // Result code taken from SmsConfirmActivity and delivered to whichever
                        // activity started this screen for a result.
                        setResult(SmsConfirmActivity.RECHARGE_RESULT_CODE);
                        finish();

                    }

                } else if (WithdrawalsActivity.class.getSimpleName().equals(fromWhere)) {
                    //提现成功情况下点击立即投资
                    if (result) {
                        ActivityUtils.finishToFragment(ResultSuccessActivity.this, 1);
                    }
                }
                break;


        }
    }

}
