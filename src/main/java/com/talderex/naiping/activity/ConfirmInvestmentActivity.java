/*
 * Loads a server quote for investing a given amount in a bid, shows it, and then submits the
 * investment. onResume reads the bid, user, amount and optional gift/new-bid extras and calls
 * getNetData, whose callback hands the quote to setData to fill the yield, points, arrival-time
 * and welfare-ticket rows. Picking a ticket in SelectWelfareDialogActivity comes back through
 * onActivityResult, which stores the ticket and re-requests the quote with it. The submit button
 * works only once the agreement box is ticked, and it sends the same ticket. A success goes to
 * order confirmation when a giftId was passed, otherwise to the investment-success screen.
 */
package com.talderex.naiping.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.mine.RechargeActivity;
import com.talderex.naiping.bean.ConfirmInvestmentBean;
import com.talderex.naiping.bean.InvestmentResultBean;
import com.talderex.naiping.bean.SelectWelfareBean;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.JumpingWebUtils;
import com.talderex.naiping.utils.NPDialogUtil;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;
import com.zrq.spanbuilder.SpanBuilder;

import okhttp3.Call;

/**
 * 确认投资
 */
public class ConfirmInvestmentActivity extends BaseActivity {

    private String bidId;
    private String userId;
    private String investAmount;
    private TextView tv_money;
    private TextView tv_date;
    private TextView tv_pro_money;//项目收益
    private TextView tv_money_arrival_time;//金额到账时间
    private TextView tv_integral;//积分收益
    private TextView tv_integral_arrival_time;//积分到账时间
    private RelativeLayout rl_select_welfare;
    private TextView tv_select_welfare;
    /**
     * Stays -1 until a quote has arrived, so onClick can ignore the welfare row before then.
     */
    private int availableCount = -1;//可使用福利券的数量
    /**
     * Becomes "1" once a ticket is picked and "0" when it is cleared; it is only shown in the
     * welfare row text.
     */
    private String selectCount = "0";//已经使用福利券的数量
    private CheckBox cb_investment_xieyi;//协议
    /**
     * Null until the first quote succeeds; the agreement click needs it for the amount and period.
     */
    private ConfirmInvestmentBean.DataBean data;
    private String giftId;
    /**
     * -1 means no ticket, and then both request URLs are sent without ticket parameters.
     */
    private int ticketId = -1;//福利券id
    private int prizeType;//福利券类型
    private boolean isNewBid;
    private View view_line1;
    private View view_line2;
    /**
     * Copied from the quote and later passed to RechargeActivity as the amount to top up.
     */
    private int amount;//投资、充值金额

    @Override
    protected int getContentView() {
        return R.layout.activity_confirm_investement;
    }

    @Override
    protected void initView() {
        tv_money = (TextView) findView(R.id.tv_money);
        tv_date = (TextView) findView(R.id.tv_date);
        tv_pro_money = (TextView) findView(R.id.tv_pro_money);
        tv_money_arrival_time = (TextView) findView(R.id.tv_money_arrival_time);
        tv_integral = (TextView) findView(R.id.tv_integral);
        tv_integral_arrival_time = (TextView) findView(R.id.tv_integral_arrival_time);
        rl_select_welfare = (RelativeLayout) findView(R.id.rl_select_welfare);
        tv_select_welfare = (TextView) findView(R.id.tv_select_welfare);
        cb_investment_xieyi = (CheckBox) findView(R.id.cb_investment_xieyi);
        rl_select_welfare.setOnClickListener(this);
        setOnClickListener(R.id.tv_investment_xieyi, R.id.tv_btn_submit);
        view_line1 = findView(R.id.view_line1);
        view_line2 = findView(R.id.view_line2);
    }

    @Override
    protected void initData() {
        setTitle("确认投资");
        setBackView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extras are read again and the quote reloaded on every resume, so each return to this
        // screen shows fresh figures.
        bidId = getIntent().getStringExtra("bidId");
        userId = getIntent().getStringExtra("userId");
        investAmount = getIntent().getStringExtra("investAmount");
        giftId = getIntent().getStringExtra("giftId");
        isNewBid = getIntent().getBooleanExtra("isNewBid", false);
        getNetData();
    }

    /**
     * A count of 0 hides the row and both divider lines. A positive count shows them with the
     * count in red, e.g. 3 and "1" give "您有3张福利劵可用，已选1张". A negative count changes neither the
     * lines nor the text. isNewBid is checked last, so it decides the row's visibility either way.
     */
    private void setSelectWelfareText(int availableCount, String selectCount) {
        int black_666666 = ContextCompat.getColor(getApplicationContext(), R.color.black_666666);
        int np_ff5a3F = ContextCompat.getColor(getApplicationContext(), R.color.np_ff5a3F);
        if (availableCount == 0) {
            rl_select_welfare.setVisibility(View.GONE);
            view_line1.setVisibility(View.GONE);
            view_line2.setVisibility(View.GONE);
            tv_select_welfare.setText("暂无福利劵可用");
        } else if (availableCount > 0) {
            rl_select_welfare.setVisibility(View.VISIBLE);
            view_line1.setVisibility(View.VISIBLE);
            view_line2.setVisibility(View.VISIBLE);
            tv_select_welfare.setText(new SpannableStringBuilder().append(new SpanBuilder("您有", 13, black_666666)).append(new SpanBuilder(availableCount + "", 13, np_ff5a3F)).append(new SpanBuilder("张福利劵可用，" + "已选" + selectCount + "张", 13, black_666666)));
        }
        // This runs after the count branch and overrides it, so the welfare row shows on any
        // non-new bid even when the count was 0.
        if (isNewBid) {
            rl_select_welfare.setVisibility(View.GONE);
        } else {
            rl_select_welfare.setVisibility(View.VISIBLE);
        }
    }

    private void getNetData() {
        showLoading();
        // The bid, amount and user are passed in that order; submitInvestment passes user, bid and
        // amount.
        String strUrl = OKManager.appendParameters(URLConstants.CONFIRM_INVESTMENT_URL, bidId, investAmount, userId);
        // Adds the chosen ticket so the quoted income and rate include it.
        if (ticketId != -1) {
            strUrl = strUrl + "?ticketId=" + ticketId + "&prizeType=" + prizeType;
        }
        OKManager.getInstance().getAsyn(strUrl, new OKManager.ResultCallback<ConfirmInvestmentBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplicationContext());
                dismissLoading();
            }

            @Override
            public void onResponse(ConfirmInvestmentBean bean) {
                dismissLoading();
                if (bean != null) {
                    // Only code "0" counts as success; any other code shows the server's message
                    // and leaves the old figures on screen.
                    if ("0".equals(bean.getCode())) {
                        setData(bean.getData());
                    } else {
                        ToastUtil.shortCenter(getApplicationContext(), bean.getMsg());
                    }
                } else {
                    ToastErrorUtil.showError(getApplicationContext());
                }
            }
        });
    }

    /**
     * Each missing value shows as "——": amount -1, a null period, null income, score 0 or a null
     * income time. The quote's type decides where the extra rate goes. Type 1 rebuilds the yield
     * line with "+apr%" in red. Type 2 adds "+apr" in red to the points line.
     */
    private void setData(ConfirmInvestmentBean.DataBean data) {
        this.data = data;
        amount = data.getAmount();
        String amountText; //用户投资，9000元，则显示9000元
        if (amount == -1)
            amountText = "——";
        else
            amountText = data.getAmount() + "";
        tv_money.setText("投资金额：￥" + amountText);

        String periodText; //用户投资，90天，则显示90天
        if (data.getBid().getPeriod() == null)
            periodText = "——";
        else
            periodText = data.getBid().getPeriod();
        tv_date.setText("投资期限：" + periodText + "天");

        int black_666666 = ContextCompat.getColor(getApplicationContext(), R.color.black_666666);
        int np_ff5a3F = ContextCompat.getColor(getApplicationContext(), R.color.np_ff5a3F);

        String income = "——"; //用户收益
        if (data.getIncome() == null)
            income = "——";
        else
            income = data.getIncome();

        //设置项目收益
        double bidApr = data.getBid().getApr();
        String apr = data.getApr();
        double frontApr = data.getBid().getFrontApr();
        String score;
        // A score of 0 shows a dash here. The points rows further down are hidden unless the score
        // is above 0.
        if (data.getScore() == 0) //积分收益
            score = "——";
        else
            score = data.getScore() + "";
        // This plain text stays only when no extra rate applies; the type 1 branch below replaces
        // it.
        tv_pro_money.setText("预期收益：￥" + income + "（年化" + getAprString(bidApr, frontApr, data.getScore()) + "）");
        tv_integral.setText("积分收益：" + score);

        // The null check and the type check are both evaluated here, so neither is skipped.
        if (apr != null & data.getType() == 1) {//处理数据
            SpannableStringBuilder spans = new SpannableStringBuilder()//项目收益
                    .append(new SpanBuilder("预期收益：￥" + income + "（年化" + getAprString(bidApr, frontApr, data.getScore()), 13, black_666666))
                    .append(new SpanBuilder("+" + apr + "%", 13, np_ff5a3F))
                    .append(new SpanBuilder("）", 13, black_666666));
            tv_pro_money.setText(spans);
        } else if (apr != null & data.getType() == 2) {//处理数据
            SpannableStringBuilder spans = new SpannableStringBuilder()
                    .append(new SpanBuilder("积分收益：" + score + "（", 13, black_666666))
                    .append(new SpanBuilder("+" + apr, 13, np_ff5a3F))
                    .append(new SpanBuilder("）", 13, black_666666));
            tv_integral.setText(spans);
        }

        String incomeAmountTime; //收益到账时间
        if (data.getIncomeTime() == null)
            incomeAmountTime = "——";
        else
            incomeAmountTime = data.getIncomeTime();
        tv_money_arrival_time.setText("收益到账时间：" + incomeAmountTime);

        // Points are credited at once, so a fixed arrival text is shown instead of a date from the
        // quote.
        if (data.getScore() > 0) {
            tv_integral.setVisibility(View.VISIBLE);
            tv_integral_arrival_time.setVisibility(View.VISIBLE);
            tv_integral_arrival_time.setText("积分到账时间：即时到账");
        } else {
            tv_integral.setVisibility(View.GONE);
            tv_integral_arrival_time.setVisibility(View.GONE);
        }

        // This is the first point where availableCount leaves -1, which unlocks the welfare row
        // click.
        availableCount = data.getTicketCount();//可使用的福利券数字
        setSelectWelfareText(availableCount, selectCount);
    }

    /**
     * @param bidApr      项目利率
     * @param frontApr    预期收益
     * @param score       积分
     */
    private String getAprString(double bidApr, double frontApr, int score) {
        //该标积分不大于0时，拆分显示利率
        if (score <= 0 && frontApr > 0) return (bidApr - frontApr) + "%+" + frontApr + "%";
        // A split rate shows only when the bid pays no points and has a positive front rate, e.g.
        // 10.0 and 2.0 with score 0 give "8.0%+2.0%". Any other case shows the whole rate, e.g.
        // "10.0%".
        return bidApr + "%";
    }

    /**
     * Sets the three extras every quote needs; the overloads below add either a giftId or the
     * isNewBid flag, never both.
     */
    public static Intent getIntent(Context context, String bidId, String userId, String investAmount) {
        Intent intent = new Intent(context, ConfirmInvestmentActivity.class);
        intent.putExtra("bidId", bidId);
        intent.putExtra("userId", userId);
        intent.putExtra("investAmount", investAmount);
        return intent;
    }

    public static Intent getIntent(Context context, String bidId, String userId, String investAmount, String giftId) {
        Intent intent = getIntent(context, bidId, userId, investAmount);
        intent.putExtra("giftId", giftId);
        return intent;
    }

    public static Intent getIntent(Context context, String bidId, String userId, String investAmount, boolean isNewBid) {
        Intent intent = getIntent(context, bidId, userId, investAmount);
        intent.putExtra("isNewBid", isNewBid);
        return intent;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_select_welfare:
                // The ticket picker opens only after a quote reported a non-zero ticket count. The
                // current ticketId is passed so the picker can show the chosen ticket.
                if (availableCount != -1 && availableCount != 0) {
                    startActivityForResult(SelectWelfareDialogActivity.getIntent(getApplicationContext(), bidId, userId, investAmount, ticketId), 0);
                }
                break;
            case R.id.tv_investment_xieyi:
                // Like the welfare row, nothing happens before a quote has loaded.
                if (data == null) break;
                // The saved openid and token go into the agreement URL together with the quoted
                // amount and period.
                String openId = PreferencesSaver.getStringAttr(getApplicationContext(), "openid");
                String token = PreferencesSaver.getStringAttr(getApplicationContext(), "token");
                NPDialogUtil.showAgreementDialog(this, "奶瓶儿精选债权服务协议",
                        JumpingWebUtils.getIntance(this).getInvestAgreementUrl(userId, openId, token, data.getAmount() + "", data.getBid().getPeriod(), ""),
                        cb_investment_xieyi);
                break;
            case R.id.tv_btn_submit:
                // The agreement dialog is given this checkbox, and submitting is blocked until it
                // is ticked.
                if (!cb_investment_xieyi.isChecked()) {
                    ToastUtil.shortCenter(getApplicationContext(), "请阅读并勾选投资协议");
                } else {
                    submitInvestment();
                }
                break;
        }
    }

    /**
     * 提交交易
     */
    private void submitInvestment() {
        // This URL takes the ticket parameters the same way as the quote URL, so the submitted
        // investment uses the ticket that was quoted.
        String strUrl = OKManager.appendParameters(URLConstants.SUMMIT_INVESTMENT_URL, userId, bidId, investAmount);
        if (ticketId != -1) {
            strUrl = strUrl + "?ticketId=" + ticketId + "&prizeType=" + prizeType;
        }
        showLoading();
        OKManager.getInstance().getAsyn(strUrl, new OKManager.ResultCallback<InvestmentResultBean>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastErrorUtil.showError(getApplicationContext());
                dismissLoading();
            }

            @Override
            public void onResponse(InvestmentResultBean bean) {
                dismissLoading();
                if (bean != null) {
                    if ("0".equals(bean.getCode())) {
                        submitSucceed(bean.getData());
                    } else if ("sys.invest.naiping.error.realname_exception".equals(bean.getDescr()) ||
                            "sys.invest.naiping.error.account_balance".equals(bean.getDescr())) {
                        NPDialogUtil.showOneButtonDialog(ConfirmInvestmentActivity.this, "温馨提示", bean.getMsg(), "去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(getApplicationContext(), RechargeActivity.class);
                                intent.putExtra("from_where", ConfirmInvestmentActivity.class.getSimpleName());
                                // This sends the quoted amount from the last setData. It stays 0
                                // if no quote has arrived.
                                intent.putExtra("recharge_amount", amount);
                                startActivity(intent);
                            }
                        });
                    } else {
                        NPDialogUtil.showOneButtonDialog(ConfirmInvestmentActivity.this, bean.getMsg());
                    }
                } else {
                    ToastErrorUtil.showError(getApplicationContext());
                }
            }
        });
    }

    /**
     * A non-empty giftId means the investment was made to redeem a gift, so the flow moves to
     * order confirmation instead of the success screen.
     */
    private void submitSucceed(InvestmentResultBean.DataBean dataBean) {
        //福利兑换投资成功时，跳转到订单确认
        if (!TextUtils.isEmpty(giftId)) {
            startActivity(OrderConfirmActivity.getIntent(getApplicationContext(), giftId));
        } else {
            startInvestmentSuccessActivity(dataBean);
        }
    }

    private void startInvestmentSuccessActivity(InvestmentResultBean.DataBean dataBean) {
        String investId = dataBean.getInversts().getId() + "";
        boolean isFromIntegral;
        // Only bid type 16 sets the success screen's points flag; type 3 and every other type
        // leave it false.
        if (3 == dataBean.getBidType()) {
            isFromIntegral = false;
        } else if (16 == dataBean.getBidType()){
            isFromIntegral = true;
        }else {
            isFromIntegral = false;
        }
        startActivity(InvestmentSuccessActivity.getIntent(getApplicationContext(), isFromIntegral, investId, userId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the result code the ticket picker returns. Other results leave the current ticket
        // unchanged.
        if (resultCode == 123) {
            SelectWelfareBean.DataBean.TicketsBean itemBean =
                    (SelectWelfareBean.DataBean.TicketsBean) data.getSerializableExtra("ItemBean");
            // A null item clears the ticket, so the next quote and submit go out without ticket
            // parameters.
            if (itemBean == null) {
                ticketId = -1;//默认
                selectCount = "0";
            } else {
                ticketId = itemBean.id;//福利券id
                prizeType = itemBean.type;//福利券类型
                selectCount = "1";
            }

            // The quote is reloaded so the income and rate shown include the new ticket choice.
            getNetData();
        }
    }
}
