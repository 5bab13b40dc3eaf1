/*
 * Binds each red-packet item to a list row and styles its amount, title, date, button and rule
 * text by the item's flhb state code, then wires the button to an action for that state. convert
 * first stores the row's views in the adapter's fields and then calls setViewByState, which styles
 * those same fields, so the two must run in that order for the same row. A click in state "0"
 * calls the activate endpoint and, on success, posts a sticky EventBus event and finishes to a
 * fragment. A click in state "1" calls the claim endpoint, moves the item to "5" locally and
 * redraws the list; other states show a toast or nothing.
 */
package com.talderex.naiping.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.mine.MyRedPackageActivity;
import com.talderex.naiping.bean.ActivateHongBaoBean;
import com.talderex.naiping.bean.GetHongBaoBean;
import com.talderex.naiping.bean.MyRedPackageBean;
import com.talderex.naiping.event.JiFenBaoURL;
import com.talderex.naiping.event.XianJinBaoURL;
import com.talderex.naiping.net.OKManager;
import com.talderex.naiping.recyclerAdapter.utils.ToastUtil;
import com.talderex.naiping.utils.ActivityUtils;
import com.talderex.naiping.utils.TextViewUtils;
import com.talderex.naiping.utils.ToastErrorUtil;
import com.talderex.naiping.utils.URLConstants;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class MyRedPackageAdapter extends BaseCommonAdapter<MyRedPackageBean.DataBean.ItemBean> {
	/**
	 * Host screen: its loading indicator brackets each network call, and it is the activity
	 * finished after a successful activation.
	 */
	private final MyRedPackageActivity activity;
	/**
	 * Views of the row being bound right now; convert overwrites them on every call and
	 * setViewByState reads them right after, so they hold valid views only inside a single convert
	 * call.
	 */
	private LinearLayout ll_hongbao;
	private TextView tv_usable_des, tv_button;


	public MyRedPackageAdapter(MyRedPackageActivity activity, Context context, List<MyRedPackageBean.DataBean.ItemBean> data, int layoutId) {
		super(context, data, layoutId);
		this.activity = activity;
	}

	@Override
	public void convert(BaseCommonViewHolder holder, final MyRedPackageBean.DataBean.ItemBean datasBean, int position) {
		ll_hongbao = holder.getView(R.id.ll_hongbao);
		TextView tv_money = holder.getView(R.id.tv_money);
		TextView tv_title = holder.getView(R.id.tv_title);
		TextView tv_date = holder.getView(R.id.tv_date);
		tv_button = holder.getView(R.id.tv_button);
		tv_usable_des = holder.getView(R.id.tv_usable_des);
		// Locale.CANADA gives a period as the decimal separator; a figure of 5 shows as 5.00 and
		// 12.345 as 12.35.
		TextViewUtils.setText(tv_money, String.format(Locale.CANADA, "%.2f", Double.valueOf(datasBean.getFigure())));
		TextViewUtils.setText(tv_title, datasBean.getPrizename());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// addtime is read as epoch milliseconds; states 0, 1 and 5 later append the number of days
		// left before expiry.
		String date = format.format(new Date(datasBean.getAddtime())) + "获得";

		String flhb = datasBean.getFlhb();
		/*
		0：待激活    1：待提现    2：已到账    3：已过期   4：领取失败   5：即将到账 6：领取失败
		 */
		switch (flhb) {
			case "0":
				setViewByState(datasBean, flhb, true, "去激活", R.color.blue_3DB1FF, true);
				date += "(" + datasBean.getValidityDay() + "天后过期)";

				break;
			case "1":
				setViewByState(datasBean, flhb, true, "立即领取", R.color.red_EA363A, true);
				date += "(" + datasBean.getValidityDay() + "天后过期)";
				break;
			case "2":
				setViewByState(datasBean, flhb, false, "已到账", R.color.green_6DB47B, true);
				break;
			case "3":
				setViewByState(datasBean, flhb, false, "已过期", R.color.black_222222, true);
				break;
			case "4":
			case "6":
				setViewByState(datasBean, flhb, false, "领取失败", R.color.orange_FF5842, true);
				break;
			case "5":
				setViewByState(datasBean, flhb, true, "即将到账", R.color.green_6DB47B, true);
				date += "(" + datasBean.getValidityDay() + "天后过期)";
				break;
		}
		TextViewUtils.setText(tv_date, date);
		// A new listener is made on each bind and captures this item, so a recycled button never
		// acts on an earlier item.
		tv_button.setOnClickListener(new HongBaoOnClickListener(datasBean));
	}

	private class HongBaoOnClickListener implements View.OnClickListener {
		private final MyRedPackageBean.DataBean.ItemBean itemBean;

		HongBaoOnClickListener(MyRedPackageBean.DataBean.ItemBean itemBean) {
			this.itemBean = itemBean;
		}

		@Override
		public void onClick(View view) {

			String flhb = itemBean.getFlhb();
			//0：待激活    1：待提现    2：已到账    3：已过期   4：领取失败      5：即将到账
			switch (flhb) {
				case "0":
					//去激活
					submitToActivate(itemBean);
					break;
				case "1":
					//立即领取
					submitToGetHongBao(itemBean);
					break;
				case "2":
					ToastUtil.shortCenter(mContext, "红包已到账，请在余额中查看。");
					break;
				case "3":
					break;
				case "4":
				case "6":
					ToastUtil.shortCenter(mContext, "领取失败，请联系客服。");
					break;
				case "5":
					ToastUtil.shortCenter(mContext, "即将到账，请耐心等待。");
					break;
			}
		}
	}

	/**
	 * @param isRedBg       是否使用红色背景（否则为灰色）
	 * @param buttonString  按钮状态
	 * @param buttonColor   按钮颜色
	 * @param isShowUsable  是否显示可用条件
	 */
	private void setViewByState(MyRedPackageBean.DataBean.ItemBean bean, String flhb, boolean isRedBg, String buttonString, int buttonColor, boolean isShowUsable) {

		ll_hongbao.setBackgroundResource(isRedBg ? R.drawable.bg_my_hongbao_red_up : R.drawable.bg_my_hongbao_gray_up);
		tv_usable_des.setBackgroundResource(isRedBg ? R.drawable.bg_my_hongbao_red_down : R.drawable.bg_my_hongbao_gray_down);
		tv_button.setText(buttonString);
		tv_button.setTextColor(ContextCompat.getColor(mContext, buttonColor));

		if (isShowUsable) {
			tv_usable_des.setVisibility(View.VISIBLE);
			TextViewUtils.setText(tv_usable_des, bean.getRedPacketRule());
		} else {
			tv_usable_des.setVisibility(View.GONE);
		}

	}

	/*激活*/
	private void submitToActivate(MyRedPackageBean.DataBean.ItemBean itemBean) {
		activity.showLoading();
		// The user id and packet id are appended to the base URL joined by &, so user 12 and
		// packet 34 produce ...12&34.
		String url = URLConstants.GO_ACTIVATE_HONGBAO_URL + itemBean.getUserId() + "&" + itemBean.getId();
		OKManager.getInstance().getAsyn(url, new OKManager.ResultCallback<ActivateHongBaoBean>() {
			@Override
			public void onError(Call request, Exception e) {
				ToastErrorUtil.showError(mContext);
				activity.dismissLoading();
			}

			@Override
			public void onResponse(ActivateHongBaoBean response) {

				if (response != null) {
					// Code "0" means success, and then the platform fields pick the destination;
					// platform 16 is checked before platform 3, so a response that has both goes
					// to fragment 1.
					if ("0".equals(response.getCode())) {
						//成功，根据返回的平台跳转到对应页面

						if (response.getData().getPlatForm16() != null) {
							// A sticky post keeps the amount and period event available to a
							// subscriber that registers after this activity has finished.
							EventBus.getDefault().postSticky(new JiFenBaoURL(response.getData().getAmount(), response.getData().getPeriod16()));
							ActivityUtils.finishToFragment(activity, 1);

						} else if (response.getData().getPlatForm3() != null) {
							EventBus.getDefault().postSticky(new XianJinBaoURL(response.getData().getAmount(), response.getData().getPeriod3()));
							ActivityUtils.finishToFragment(activity, 0);

						} else {
							ToastUtil.shortCenter(mContext, "暂无符合红包标的");

						}

					} else {
						ToastUtil.shortCenter(mContext, response.getMsg());
						//失败
					}

				} else {
					ToastErrorUtil.showError(mContext);
				}
				// Runs on every path that got a response, so the loading indicator is dismissed
				// whatever the result.
				activity.dismissLoading();
			}
		});
	}

	/*立即领取*/
	private void submitToGetHongBao(final MyRedPackageBean.DataBean.ItemBean itemBean) {
		activity.showLoading();
		String url = URLConstants.TO_GET_HONGBAO_URL + itemBean.getUserId() + "&" + itemBean.getId();
		OKManager.getInstance().getAsyn(url, new OKManager.ResultCallback<GetHongBaoBean>() {
			@Override
			public void onError(Call request, Exception e) {
				ToastErrorUtil.showError(mContext);
				activity.dismissLoading();
			}

			@Override
			public void onResponse(GetHongBaoBean response) {

				if (response != null) {
					if ("0".equals(response.getCode())) {
						//成功，改变本地数据，并且刷新列表
						itemBean.setFlhb("5");
						notifyDataSetChanged();
						ToastUtil.shortCenter(mContext, "红包将于3个工作日内进入余额。");
					} else {
						ToastUtil.shortCenter(mContext, response.getMsg());
						//失败
					}

				} else {
					ToastErrorUtil.showError(mContext);
				}

				activity.dismissLoading();
			}
		});
	}

}
