/*
 * Base for the app's fragments. onCreateView asks the subclass for its root view through
 * setContentView and stores it in contentView, then calls initView and initData in that order, so
 * subclasses bind views before filling them. The title helpers, findView and setOnClickListener
 * look up children of contentView, so they work only after onCreateView has stored it. Clicks
 * registered through setOnClickListener reach onClick, which subclasses override. One loading
 * dialog is created on demand by showLoading and reused by later showLoading and dismissLoading
 * calls.
 */
package com.talderex.naiping.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.recyclerAdapter.model.ParcelableMap;
import com.talderex.naiping.recyclerAdapter.utils.LogUtil;
import com.talderex.naiping.utils.DialogUtil;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach by casting the host activity, so any host must be a BaseActivity or the cast
     * throws ClassCastException; setBackView, the startActivity helpers and showLoading rely on
     * it.
     */
    public BaseActivity mActivity;
    public View contentView;
    /** 基类 Res */
    protected Resources res;
    /** 左侧标题 */
    private TextView title_tv_left;
    /** 右侧标题 */
    private TextView title_tv_right;
    /**
     * Created on the first showLoading call and kept for reuse; dismissLoading tolerates it still
     * being null.
     */
    private Dialog loadDataDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) getActivity();
        res = getResources();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = setContentView(inflater, container, savedInstanceState);
        initView(contentView);
        initData();
        // initView and initData have already run here even when the subclass returned null, in
        // which case they work without a root view; the super call then supplies the returned
        // view.
        return contentView != null ? contentView : super.onCreateView(inflater, container, savedInstanceState);
    }

    protected abstract View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void initData();

    /**
     * 给一组控件设置点击事件
     */
    protected void setOnClickListener(int... id) {
        // Makes this fragment the listener for every id, so clicks arrive in onClick; each id must
        // exist under contentView, because the findViewById result is used without a null check.
        for (int i = 0; i < id.length; i++) {
            contentView.findViewById(id[i]).setOnClickListener(this);
        }
    }

    public void setBackView(int resId, String title) {
        setBackView(resId);
        setTitle(title);
    }

    /**
     * 设置返回按钮
     */
    protected void setBackView(int resId) {
        View view = contentView.findViewById(resId);
        // The view is made visible before it is handed to mActivity.setBackView.
        view.setVisibility(View.VISIBLE);
        setBackView(view);
    }

    protected void setBackView(View view) {
        mActivity.setBackView(view);
    }

    /**
     * 设置中间标题
     */
    public void setTitle(String str) {
        TextView tv = (TextView) contentView.findViewById(R.id.title_tv_center);
        tv.setVisibility(View.VISIBLE);
        tv.setText(str);
    }

    /**
     * 设置中间标题
     */
    public void setTitle(int resId) {
        TextView tv = (TextView) contentView.findViewById(R.id.title_tv_center);
        tv.setVisibility(View.VISIBLE);
        tv.setText(resId);
    }

    /**
     * 设置右侧标题
     */
    public void setTitleRight(String str, View.OnClickListener listener) {
        TextView tv = (TextView) contentView.findViewById(R.id.title_tv_right);
        tv.setVisibility(View.VISIBLE);
        tv.setText(str);
        tv.setOnClickListener(listener);
        // Kept so getTitleRight can return it; getTitleRight returns null until a setTitleRight
        // overload has run.
        title_tv_right = tv;
    }

    /**
     * 设置右侧标题
     */
    public void setTitleRight(int resId, View.OnClickListener listener) {
        TextView tv = (TextView) contentView.findViewById(R.id.title_tv_right);
        tv.setVisibility(View.VISIBLE);
        tv.setText(resId);
        tv.setOnClickListener(listener);
        title_tv_right = tv;
    }

    /**
     * 设置左侧标题
     */
    public void setTitleLeft(String str, View.OnClickListener listener) {
        TextView tv = (TextView) contentView.findViewById(R.id.title_tv_left);
        tv.setVisibility(View.VISIBLE);
        tv.setText(str);
        tv.setOnClickListener(listener);
        // Kept so getTitleLeft can return it; getTitleLeft returns null until a setTitleLeft
        // overload has run.
        title_tv_left = tv;
    }

    /**
     * 设置左侧标题
     */
    public void setTitleLeft(int resId, View.OnClickListener listener) {
        TextView tv = (TextView) contentView.findViewById(R.id.title_tv_left);
        tv.setVisibility(View.VISIBLE);
        tv.setText(resId);
        tv.setOnClickListener(listener);
        title_tv_left = tv;
    }

    /**
     * 设置右侧Img
     */
    public void setTitleRightImg(int resId, View.OnClickListener listener) {
        View view = contentView.findViewById(R.id.title_right_img_container);
        ImageView iv = (ImageView) view.findViewById(R.id.title_iv_right);
        iv.setVisibility(View.VISIBLE);
        // The listener goes on the container, not on the image, so taps anywhere in the container
        // trigger it.
        view.setOnClickListener(listener);
        iv.setImageResource(resId);
    }

    public TextView getTitleLeft() {
        return title_tv_left;
    }

    public TextView getTitleRight() {
        return title_tv_right;
    }

    @Override
    public void onClick(View view) {
    }

    public void startActivity(@NonNull Class clazz) {
        Intent intent = new Intent(mActivity, clazz);
        startActivity(intent);
    }

    public <M extends ParcelableMap> void startActivity(@NonNull Class clazz, @NonNull M parcelableMap) {
        Intent intent = new Intent(mActivity, clazz);
        // The bundle and its key list travel under the extras keys extraBundle and bundleKey, so
        // the started activity must read those same keys.
        intent.putExtra("extraBundle", parcelableMap.getBundle());
        intent.putStringArrayListExtra("bundleKey", parcelableMap.getKeyList());
        startActivity(intent);
    }

    /**
     * 简化版findViewById
     */
    public <T extends View> T findView(@IdRes int id) {
        // Returns null with a log line when called before onCreateView has stored contentView or
        // when the id is missing; the cast to T is unchecked, so a wrong T fails only where the
        // caller uses the result.
        if (contentView == null) {
            LogUtil.e("rootView 空了");
            return null;
        }
        T v = (T) contentView.findViewById(id);
        if (v == null) {
            LogUtil.e("findViewById 空了");
        }
        return v;
    }

    public void dismissLoading() {
        // Does nothing if showLoading never created the dialog or it is already hidden.
        if (loadDataDialog != null && loadDataDialog.isShowing()) {
            loadDataDialog.dismiss();
        }
    }

    public void showLoading() {
        // Skipped while the activity is finishing. The first call keeps the dialog returned by
        // DialogUtil.showLoadDataDialog; later calls only show that kept dialog again if it is
        // hidden.
        if (!mActivity.isFinishing()) {
            if (loadDataDialog == null) {
                synchronized (WebViewFragment.class) {
                    if (loadDataDialog == null) {
                        loadDataDialog = DialogUtil.showLoadDataDialog(getActivity());
                    }
                }
            } else {
                if (!loadDataDialog.isShowing()) {
                    loadDataDialog.show();
                }
            }
        }
    }
}
