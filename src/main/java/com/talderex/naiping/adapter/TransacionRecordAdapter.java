/*
 * Renders one of three transaction record lists from TransactionRecordBean data: investment rows
 * with amount, expected income and repayment state, recharge rows with success state, and
 * withdrawal rows with review state. The constructor's position value decides both which row
 * layout onCreateViewHolder inflates and which branch onBindViewHolder fills, so the two must stay
 * in step. Callers pass data through setTransacionRecordData and may register an
 * OnItemClickLitener that receives each tapped record's id.
 */
package com.talderex.naiping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.bean.TransactionRecordBean;
import com.talderex.naiping.utils.SpannableStringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransacionRecordAdapter extends RecyclerView.Adapter<TransacionRecordAdapter.MyHolder> {


    /**
     * Stays null until setTransacionRecordData is called; getItemCount then reports 0.
     */
    private List<TransactionRecordBean.DataBean.DatasBean> list;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Record type fixed at construction: 0 investment, 1 recharge, 2 withdrawals.
     */
    private int mPosition;
    private Context mContext;


    public TransacionRecordAdapter(int position, Context context) {
        this.mPosition=position;
        this.mContext=context;
    }

    /**
     * Only stores the list reference; no notify call is made here.
     */
    public void setTransacionRecordData(List<TransactionRecordBean.DataBean.DatasBean> list){

        this.list=list;

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any value other than 0 or 1 inflates the withdrawals layout.
        if (mPosition == 0) {
            return new TransacionRecordAdapter.MyHolder(getLayout(R.layout.item_investment_record));
        }else if (mPosition==1){
            return new TransacionRecordAdapter.MyHolder(getLayout(R.layout.item_recharge_record));
        } else {
            return new TransacionRecordAdapter.MyHolder(getLayout(R.layout.item_withdrawals_record));
        }


    }


    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        final TransactionRecordBean.DataBean.DatasBean datasBean=list.get(position);
        if (mPosition==0){
            TextView tv_investment_amount=(TextView)holder.itemView.findViewById(R.id.tv_investment_amount);
            TextView tv_expected_return=(TextView)holder.itemView.findViewById(R.id.tv_expected_return);
            TextView tv_investment_time=(TextView)holder.itemView.findViewById(R.id.tv_investment_time);
            TextView tv_repayment=(TextView)holder.itemView.findViewById(R.id.tv_repayment);
            TextView tv_withdrawals_time=(TextView)holder.itemView.findViewById(R.id.tv_withdrawals_time);

            ArrayList<SpannableStringUtils.TextSetting> textSettingList = new ArrayList<>();
            // Amount with two decimals in red, then the period in grey, both at size 13; amount
            // 1000 and period 30 give ￥1000.00 ( 期限30天 ).
            textSettingList.add(new SpannableStringUtils.TextSetting(String.format("￥%.2f", datasBean.amount), 13, mContext.getResources().getColor(R.color.red_ff5a3f)));
            textSettingList.add(new SpannableStringUtils.TextSetting(" ( 期限" + datasBean.period + "天 )", 13, mContext.getResources().getColor(R.color.black_666666)));
            tv_investment_amount.setText(SpannableStringUtils.getSpannableStr(textSettingList));//投资金额
            String strImcome = String.format("￥%.2f", datasBean.benefit);
            // The income checks run in order and a later match overwrites the string; with
            // ticketType 1, no score and addIncome 2.5, benefit 12.5 becomes ￥15.00 (加息+2.5).
            if (datasBean.ticketType != null && "1".equals(datasBean.ticketType) && datasBean.score == null && datasBean.addIncome != null) {
                strImcome = String.format("￥%.2f", datasBean.benefit + Double.valueOf(datasBean.addIncome)) + " (加息+" + datasBean.addIncome + ")";
            }
            // A score without a ticket appends the points to the plain benefit, e.g. ￥12.50 +
            // 20积分.
            if (datasBean.score != null && datasBean.ticketType == null) {
                strImcome = String.format("￥%.2f", datasBean.benefit) + " + " + datasBean.score + "积分";
            }
            // Ticket type 2 with a score also adds addIncome as extra points in brackets.
            if (datasBean.score != null && datasBean.ticketType != null && "2".equals(datasBean.ticketType))
                strImcome = String.format("￥%.2f", datasBean.benefit) + " + " + datasBean.score + "积分" + "(+" + datasBean.addIncome + "积分)";
            // Ticket type 1 with a score combines the raised income and the points.
            if (datasBean.score != null && datasBean.ticketType != null && "1".equals(datasBean.ticketType) && datasBean.addIncome != null)
                strImcome = String.format("￥%.2f", datasBean.benefit + Double.valueOf(datasBean.addIncome)) + " (加息+" + datasBean.addIncome + ") + " + datasBean.score + "积分";

            // Only bill_status 0 shows 已还款; any other value or null hides the label, so 未还款 is set
            // but not shown.
            if (datasBean.bill_status != null && "0".equals(datasBean.bill_status)) {

                tv_repayment.setText("已还款");
                tv_repayment.setVisibility(View.VISIBLE);
            } else {
                tv_repayment.setText("未还款");
                tv_repayment.setVisibility(View.GONE);
            }
            tv_expected_return.setText(strImcome);//预期收益
            // Both dates are epoch milliseconds shown as day only here, while recharge and
            // withdrawal rows add the time of day.
            formatDate(tv_investment_time, datasBean.time, "yyyy-MM-dd");
            formatDate(tv_withdrawals_time, datasBean.endDate, "yyyy-MM-dd");
        }else if (mPosition==1){
            TextView tv_recharge_amount=(TextView)holder.itemView.findViewById(R.id.tv_recharge_amount);
            TextView tv_recharge_time=(TextView)holder.itemView.findViewById(R.id.tv_recharge_time);
            TextView tv_recharge_status=(TextView)holder.itemView.findViewById(R.id.tv_recharge_status);
            tv_recharge_amount.setText(String.format("￥%.2f",datasBean.amount));
            formatDate(tv_recharge_time, datasBean.time, "yyyy-MM-dd HH:mm:ss");
            if (datasBean.isCompleted) {
                tv_recharge_status.setText("成功");
                tv_recharge_status.setTextColor(mContext.getResources().getColor(R.color.green_6aba78));
            } else {
                tv_recharge_status.setText("失败");
                tv_recharge_status.setTextColor(mContext.getResources().getColor(R.color.red_ff5a3f));
            }
        }else if (mPosition==2){
            TextView tv_withdrawals_amount=(TextView)holder.itemView.findViewById(R.id.tv_withdrawals_amount);
            TextView tv_withdrawals_time=(TextView)holder.itemView.findViewById(R.id.tv_withdrawals_time);
            TextView tv_withdrawals_state=(TextView)holder.itemView.findViewById(R.id.tv_withdrawals_state);

            tv_withdrawals_amount.setText(String.format("￥%.2f",datasBean.amount));
            formatDate(tv_withdrawals_time, datasBean.time, "yyyy-MM-dd HH:mm:ss");
            // Status 2 is success, -1 and 7 are failure, and every other status counts as 审核中 in
            // green_3db9ff.
            if (datasBean.status == 2) {
                tv_withdrawals_state.setText("成功");
                tv_withdrawals_state.setTextColor(mContext.getResources().getColor(R.color.green_6aba78));
            } else if (datasBean.status == -1 || datasBean.status == 7) {
                tv_withdrawals_state.setText("失败");
                tv_withdrawals_state.setTextColor(mContext.getResources().getColor(R.color.red_ff5a3f));
            } else {
                tv_withdrawals_state.setText("审核中");
                tv_withdrawals_state.setTextColor(mContext.getResources().getColor(R.color.green_3db9ff));
            }
        }

        // The listener is attached only if one was set before this row binds; the captured
        // datasBean supplies the id, while getLayoutPosition is read at click time.
        if (mOnItemClickLitener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView,holder.getLayoutPosition(),datasBean.id);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {

        /**
         * Rows are inflated with a null parent, which drops the root's XML layout params, so full
         * width and wrapped height are set here.
         */
        public MyHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
        }
    }

    private View getLayout(int layout) {
        return LayoutInflater.from(mContext).inflate(layout, null);
    }

    /**
     * Builds a new SimpleDateFormat with the default locale and time zone on each call and treats
     * time as epoch milliseconds; if formatting throws, the text is cleared.
     */
    private void formatDate(TextView tv, long time, String formatDate) {

        SimpleDateFormat formate = new SimpleDateFormat(formatDate);

        try {
            tv.setText(formate.format(new Date(time)));
        } catch (Exception e) {
            tv.setText("");
        }
    }
    /**
     * 点击回调接口
     */
    public  interface OnItemClickLitener{

        /**
         * Receives the tapped row view, its layout position and the record's id.
         */
        void onItemClick(View view, int position,int id);

    }
    /**
     * Must be set before rows bind, since onBindViewHolder checks it at that point.
     */
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener){
        this.mOnItemClickLitener=onItemClickLitener;
    }

}
