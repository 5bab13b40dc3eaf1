/*
 * Shows a points ledger with one row per entry: a signed score, a description and a timestamp.
 * Rows are display-only because onPositionClick does nothing.
 */
package com.talderex.naiping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.bean.MyIntegralBean;
import com.talderex.naiping.recyclerAdapter.BaseRecyclerAdapter;
import com.talderex.naiping.recyclerAdapter.core.RecyclerViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyIntegralAdapter extends BaseRecyclerAdapter<MyIntegralBean.DataBean.DatasBean> {

    public MyIntegralAdapter(Context context) {
        super(context, R.layout.item_integral_running_water);
    }

    @Override
    public void onPositionClick(View view, int position) {

    }

    @Override
    public void onConvert(RecyclerViewHolder recyclerViewHolder, int position) {
        MyIntegralBean.DataBean.DatasBean datasBean = list.get(position);
        recyclerViewHolder.findView(R.id.line);
        TextView tv_my_point_score = (TextView) recyclerViewHolder.findView(R.id.tv_my_point_score);
        TextView tv_title = (TextView) recyclerViewHolder.findView(R.id.tv_title);
        TextView tv_time = (TextView) recyclerViewHolder.findView(R.id.tv_time);

        if (datasBean != null) {
            String score;
            // A score of -1 is shown as a dash instead of a number.
            if (datasBean.score == -1) {
                score = "——";
            } else {
                score = datasBean.score + "";
            }
            // flag 1 adds a plus sign and red text, so a score of 50 reads "+50"; flag 0 uses
            // green with no sign; any other flag keeps the recycled row's text color.
            if (datasBean.flag == 1) {
                score = "+" + score;
                tv_my_point_score.setTextColor(context.getResources().getColor(R.color.red_ff5a3f));
            } else if (datasBean.flag == 0) {
                tv_my_point_score.setTextColor(context.getResources().getColor(R.color.green_6aba78));
            }
            tv_my_point_score.setText(score);
            tv_title.setText(datasBean.info);
            formatDate(tv_time, datasBean.time, "yyyy-MM-dd HH:mm:ss");
        }

    }

    /**
     * time is epoch milliseconds, formatted with the given pattern in the default locale and time
     * zone; a failure clears the field instead of showing stale text.
     */
    private void formatDate(TextView tv, long time, String pattern) {
        SimpleDateFormat formate = new SimpleDateFormat(pattern);
        try {
            tv.setText(formate.format(new Date(time)));
        } catch (Exception e) {
            tv.setText("");
        }
    }

}
