/*
 * Shows one kind of welfare coupon per adapter instance in a ListView: mPosition, fixed at
 * construction, selects raise-rate coupons (0) or points-bonus coupons (1). getView reuses rows
 * through a ViewHolder tag and styles each row by its status through checkState. It then fills in
 * the remaining-days, rate and date text and attaches a click listener that passes the coupon kind
 * and id to the registered CashRaiseRuleListener. setAdapaterData only stores the list, so the
 * caller must notify the adapter before the new data is drawn.
 */
package com.talderex.naiping.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.bean.MyWelfareCouponsBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyWelfareCouponsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Coupon kind for the whole list: 0 for raise-rate and 1 for points-bonus; any other value
     * leaves the title, state and validity text unset, and clicks do nothing.
     */
    private int mPosition = 0;
    private List<MyWelfareCouponsBean.DataBean.DatasBean> list;
    /**
     * Optional; while it is null, button clicks are ignored.
     */
    private CashRaiseRuleListener cashRaiseRuleListener;


    public MyWelfareCouponsAdapter(Context context, int mPosition) {
        this.context = context;
        this.mPosition = mPosition;
    }

    public void setCashRaiseRuleListener(CashRaiseRuleListener cashRaiseRuleListener) {
        this.cashRaiseRuleListener = cashRaiseRuleListener;
    }

    public void setAdapaterData(List<MyWelfareCouponsBean.DataBean.DatasBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView can be attached before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public MyWelfareCouponsBean.DataBean.DatasBean getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell the items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once for each inflated row and cached in its tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_welfare_coupons, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_effective_date = (TextView) convertView.findViewById(R.id.tv_effective_date);
            viewHolder.tv_button = (TextView) convertView.findViewById(R.id.tv_button);
            viewHolder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            viewHolder.ll_up_layout = (LinearLayout) convertView.findViewById(R.id.ll_up_layout);
            viewHolder.rl_down_layout = (RelativeLayout) convertView.findViewById(R.id.rl_down_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyWelfareCouponsBean.DataBean.DatasBean datasBean = getItem(position);
        if (mPosition == 0) {
            viewHolder.tv_title.setText("加息劵");
            checkState(datasBean.status, viewHolder.ll_up_layout, viewHolder.rl_down_layout, viewHolder.tv_button, true, viewHolder.tv_effective_date);
            // Remaining days: a negative period shows expired, zero shows one day unless the
            // status is -3, and any other value shows the number itself, so period 7 shows 7 days.
            // With period 0 and status -3 the text reads 0 days, but checkState has already hidden
            // it.
            if (datasBean.period < 0) {
                viewHolder.tv_effective_date.setText("已失效");
            } else if (datasBean.period == 0 && datasBean.status != -3) {
                viewHolder.tv_effective_date.setText("1天后失效");
            } else {
                viewHolder.tv_effective_date.setText(datasBean.period + "天后失效");
            }

        } else if (mPosition == 1) {
            viewHolder.tv_title.setText("积分加成劵");
            checkState(datasBean.status, viewHolder.ll_up_layout, viewHolder.rl_down_layout, viewHolder.tv_button, false, viewHolder.tv_effective_date);
            viewHolder.tv_effective_date.setText(datasBean.validityDay + "天后失效");
        }
        // The listener is attached for every status; checkState disables the button for all
        // statuses except 0, and a disabled view does not deliver clicks.
        viewHolder.tv_button.setOnClickListener(new MyOnclickListener(mPosition, datasBean.id));

        // Drops a lone zero fraction: 2.0 shows as 2, while 1.5 and 2.05 keep their full text,
        // because only the exact fraction "0" is removed.
        String string = String.valueOf(datasBean.apr);
        if (string.contains(".")) {
            String startStr = string.substring(0, string.indexOf("."));
            String aftstr = string.substring(string.indexOf(".") + 1);
            if (!"0".equals(aftstr)) {
                viewHolder.tv_price.setText(string);
            } else {
                viewHolder.tv_price.setText(startStr);
            }
        } else {
            viewHolder.tv_price.setText(string);
        }
        formatDate(viewHolder.tv_date, datasBean.time, "yyyy-MM-dd");
        viewHolder.tv_des.setText(datasBean.investCondition);
        return convertView;
    }

    /**
     * Uses a default-locale pattern and reads time as epoch milliseconds; any formatting failure
     * leaves the text empty instead of throwing.
     */
    private void formatDate(TextView tv, long time, String str) {
        SimpleDateFormat formate = new SimpleDateFormat(str);
        try {
            tv.setText(formate.format(new Date(time)) + "获得");
        } catch (Exception e) {
            tv.setText("");
        }
    }

    class ViewHolder {
        TextView tv_title, tv_price, tv_date, tv_effective_date, tv_button, tv_des;
        LinearLayout ll_up_layout;
        RelativeLayout rl_down_layout;
    }

    /**
     * Maps a status to backgrounds, button text and color, the enabled flag and the visibility of
     * the validity text; only status 0 keeps the button enabled and the validity text visible.
     * isAdd matters only for -1 and -2, where it shows failed review for raise-rate coupons and
     * expired for the other kind. A status outside the listed cases changes nothing, so a recycled
     * row keeps its previous styling.
     */
    private void checkState(int status, View viewUp, View viewDow, TextView tvButton, boolean isAdd, TextView tv_effective_date) {
        Resources resources = context.getResources();
        switch (status) {
            case 0:      //正常状态
                viewUp.setBackgroundResource(R.drawable.bg_my_welfare_coupon);
                viewDow.setBackgroundResource(R.drawable.bg_my_welfare_coupon_down);
                tvButton.setTextColor(resources.getColor(R.color.red_ff5a3f));
                tvButton.setText("立即使用");
                tvButton.setEnabled(true);
                tv_effective_date.setVisibility(View.VISIBLE);
                break;
            case 1:        //已使用
            // Statuses 1 through 5 all show as used.
            case 2:
            case 3:
            case 4:
            case 5:
                viewUp.setBackgroundResource(R.drawable.bg_my_welfare_gray_coupon);
                viewDow.setBackgroundResource(R.drawable.bg_my_welfare_gray_coupon_down);
                tvButton.setTextColor(resources.getColor(R.color.green_6aba78));
                tvButton.setText("已使用");
                tvButton.setEnabled(false);
                tv_effective_date.setVisibility(View.INVISIBLE);
                break;
            case -1:      //审核失败
            case -2:     //无效状态
                if (isAdd) {
                    viewUp.setBackgroundResource(R.drawable.bg_my_welfare_gray_coupon);
                    viewDow.setBackgroundResource(R.drawable.bg_my_welfare_gray_coupon_down);
                    tvButton.setTextColor(resources.getColor(R.color.black_222222));
                    tvButton.setText("审核失败");
                } else {
                    tvButton.setText("已过期");
                    viewUp.setBackgroundResource(R.drawable.bg_my_welfare_gray_coupon);
                    viewDow.setBackgroundResource(R.drawable.bg_my_welfare_gray_coupon_down);
                    tvButton.setTextColor(resources.getColor(R.color.black_222222));
                }
                tvButton.setEnabled(false);
                tv_effective_date.setVisibility(View.INVISIBLE);
                break;
            case -3:    //已经过期了
                viewUp.setBackgroundResource(R.drawable.bg_my_welfare_gray_coupon);
                viewDow.setBackgroundResource(R.drawable.bg_my_welfare_gray_coupon_down);
                tvButton.setTextColor(resources.getColor(R.color.black_222222));
                tvButton.setText("已过期");
                tvButton.setEnabled(false);
                tv_effective_date.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private class MyOnclickListener implements View.OnClickListener {
        private int position;
        private int couponId;

        public MyOnclickListener(int position, int couponId) {
            this.position = position;
            this.couponId = couponId;
        }

        @Override
        public void onClick(View v) {
            // Here position is the coupon kind, not the row index, so the callback's first
            // argument is true for raise-rate coupons and false for points-bonus ones.
            if (position == 0) {
                if (cashRaiseRuleListener != null) {
                    cashRaiseRuleListener.cashRuleListener(true, couponId);
                }
            } else if (1 == position) {
                if (cashRaiseRuleListener != null) {
                    cashRaiseRuleListener.cashRuleListener(false, couponId);
                }
            }
        }
    }

    public interface CashRaiseRuleListener {
        void cashRuleListener(boolean isRaiseRate, int couponId);
    }

}
