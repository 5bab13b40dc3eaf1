/*
 * Base activity that builds each screen in a fixed order: onCreate registers the activity with
 * ActivityManager, inflates the layout id from getContentView, tints the status bar unless
 * disabled, hands the intent to onGetIntentData, then calls initView and initData. Title-bar
 * helpers look up fixed view ids in the subclass layout, so any layout using them must contain
 * those ids. Shared state is the lazily created loading dialog, the status-bar tint manager and
 * the last title buttons set. startActivity with a ParcelableMap writes a bundle plus its key list
 * under "extraBundle" and "bundleKey", which getStringObjectMap reads back on the receiving side.
 */
package com.talderex.naiping.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.bean.ParcelableMap;
import com.talderex.naiping.fragment.WebViewFragment;
import com.talderex.naiping.utils.ActivityManager;
import com.talderex.naiping.utils.DialogUtil;
import com.talderex.naiping.utils.LogUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动基类
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** 公用资源操作对象 */
    public Resources mRes = null;

    /**
     * Set only by setTitleLeft, so getTitleLeft returns null until one of those overloads has run.
     */
    private TextView title_tv_left;  //标题左边的按钮
    private TextView title_tv_right;  //标题右边的按钮

    /**
     * Created on the first showLoading call and reused afterwards, so later calls only re-show it.
     */
    private Dialog loadDataDialog;
    private View mView;

    /**
     * Only created when statusBarEnable is true during onCreate; otherwise
     * setStatusBarTintResource and setStatusBarAlpha do nothing.
     */
    private SystemBarTintManager tintManager;
    /**
     * To turn tinting off, a subclass must call setStatusBarEnable(false) in its onCreate before
     * calling super.onCreate, because the flag is read once during creation.
     */
    private boolean statusBarEnable = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全局变量初始化
        ActivityManager.getInstance().addActivity(this);
        // mRes is assigned before inflation so initView and initData can already use it.
        initOther();
        getLayoutInflater();
        mView = LayoutInflater.from(this).inflate(getContentView(), null);
        setContentView(mView);
        if (statusBarEnable) {
            setStatusBarColor();
        }
        // Intent data is delivered before initView, so subclasses can read extras before building
        // views; onNewIntent calls the same hook again.
        onGetIntentData(getIntent());
        initView();
        initData();
    }

    public void onGetIntentData(Intent intent) {

    }

    public void setStatusBarEnable(boolean enable) {
        this.statusBarEnable = enable;
    }

    private void setStatusBarColor() {
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        Drawable mDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_title_bar);
        // The drawable's bounds are set to its own minimum width and height before it is handed to
        // the tint manager.
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        tintManager.setStatusBarTintDrawable(mDrawable);
    }

    public void setStatusBarTintResource(int res) {
        if (tintManager != null) {
            tintManager.setStatusBarTintResource(res);
        }
    }

    public void setStatusBarAlpha(float alpha) {
        if (tintManager != null) {
            tintManager.setStatusBarAlpha(alpha);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as in getStringObjectMap, see the new intent
        // rather than the launch intent.
        setIntent(intent);
        onGetIntentData(intent);
    }

    @NonNull
    private Map<String, Object> getStringObjectMap() {
        // Rebuilds the map from the keys listed under "bundleKey". For example, keys ["id","name"]
        // give a map with those two entries; with no key list the loop is skipped and an empty map
        // is returned.
        Bundle bundle = (Bundle) getIntent().getParcelableExtra("extraBundle");
        List<String> list = getIntent().getStringArrayListExtra("bundleKey");
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; list != null && i < list.size(); i++) {
            String key = list.get(i);
            Object value = bundle.get(key);
            map.put(key, value);
        }
        return map;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so ActivityManager only tracks live activities.
        ActivityManager.getInstance().removeActivity(this);
    }

    private void initOther() {
        this.mRes = getResources();
    }

    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 设置点击事件
     */
    protected void setOnClickListener(int... id) {
        // Each id must exist in the current layout; if findViewById returns null, the
        // setOnClickListener call throws a NullPointerException.
        for (int i = 0; i < id.length; i++) {
            findViewById(id[i]).setOnClickListener(this);
        }
    }

    /**
     * 显示加载数据动画
     */
    public void showLoading() {
        // Nothing is shown while the activity is finishing. On the first call DialogUtil builds
        // the dialog; after that, the existing dialog is shown again only if it is hidden.
        if (!isFinishing()) {
            if (loadDataDialog == null) {
                synchronized (WebViewFragment.class) {
                    if (loadDataDialog == null) {
                        loadDataDialog = DialogUtil.showLoadDataDialog(this);
                    }
                }
            } else {
                if (!loadDataDialog.isShowing()) {
                    loadDataDialog.show();
                }
            }
        }
    }

    /**
     * 结束加载数据动画
     */
    public void dismissLoading() {
        if (loadDataDialog != null && loadDataDialog.isShowing()) {
            loadDataDialog.dismiss();
        }
    }

    /**
     * 设置标题栏标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // The title view is looked up again on every call, so the layout must contain
        // title_tv_center.
        TextView tv = (TextView) findViewById(R.id.title_tv_center);
        tv.setVisibility(View.VISIBLE);
        tv.setText(title);
    }

    /**
     * 设置标题栏标题
     *
     * @param title
     */
    @Override
    public void setTitle(int title) {
        TextView tv = (TextView) findViewById(R.id.title_tv_center);
        tv.setVisibility(View.VISIBLE);
        tv.setText(title);
    }

    /**
     * 设置标题右侧按钮
     *
     * @param tvRes    文字信息
     * @param listener 事件
     */
    public void setTitleRight(int tvRes, View.OnClickListener listener) {
        TextView tv = (TextView) findViewById(R.id.title_tv_right);
        tv.setVisibility(View.VISIBLE);
        tv.setText(tvRes);
        tv.setOnClickListener(listener);
        // Kept so getTitleRight returns the view that was last configured.
        title_tv_right = tv;
    }

    /**
     * 设置标题右侧按钮
     *
     * @param str      文字信息
     * @param listener 事件
     */
    public void setTitleRight(String str, View.OnClickListener listener) {
        TextView tv_right = (TextView) findViewById(R.id.title_tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(str);
        tv_right.setOnClickListener(listener);
        title_tv_right = tv_right;
    }

    /**
     * 设置标题左侧按钮
     *
     * @param str      文字信息
     * @param listener 事件
     */
    public void setTitleLeft(String str, View.OnClickListener listener) {
        TextView tv_left = (TextView) findViewById(R.id.title_tv_left);
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setText(str);
        tv_left.setOnClickListener(listener);
        title_tv_left = tv_left;
    }

    public void setTitleLeft(int tvRes, View.OnClickListener listener) {
        TextView tv_left = (TextView) findViewById(R.id.title_tv_left);
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setText(tvRes);
        tv_left.setOnClickListener(listener);
        title_tv_left = tv_left;
    }

    /**
     * 设置标题右侧图标
     *
     * @param ivRes    图标
     * @param listener 事件
     */
    public void setTitleRightImg(int ivRes, View.OnClickListener listener) {
        // The listener goes on the container rather than the icon, so a tap anywhere in the
        // container triggers it.
        View view = findViewById(R.id.title_right_img_container);
        ImageView iv = (ImageView) view.findViewById(R.id.title_iv_right);
        iv.setVisibility(View.VISIBLE);
        view.setOnClickListener(listener);
        iv.setImageResource(ivRes);
    }

    /** 标题左边的按钮 */
    public TextView getTitleLeft() {
        return title_tv_left;
    }

    /** 标题右边的按钮 */
    public TextView getTitleRight() {
        return title_tv_right;
    }

    public void back() {
        this.finish();
    }

    /**
     * 默认的返回按钮
     */
    public void setBackView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }


    /**
     * 有返回按钮的。
     */
    public void setBackView() {
        // Uses title_iv_back as the default back button, makes it visible and makes it finish the
        // activity.
        setBackView(R.id.title_iv_back);
    }

    public void setBackView(int id) {
        View view = findViewById(id);
        view.setVisibility(View.VISIBLE);
        setBackView(view);
    }


    /**
     * 为 view 加上 text 文字
     *
     * @param view textView 或 button 的 view
     * @param text textView 或 button 要写的文字.函数只做赋值
     */
    public void setText(@NonNull View view, @NonNull String text) {
        if (view == null) {
            LogUtil.e("数据", "view 为空 ");
        } else if (text == null) {
            LogUtil.e("数据", "文本 为空");
        } else {
            // Button and EditText both extend TextView, so this branch covers them too.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setText(text);
            } else {
                LogUtil.e("数据", "view 不能被强转成 TextView  或 Button 或 EditText");
            }
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                // Puts the cursor at the end of the new text; for example, "abc" puts the
                // selection at 3.
                editText.setSelection(text.length());
            }

        }
    }

    public void setText(@IdRes int id, @NonNull String text) { // 正确调用  R.id.XXX.
        // If the id is missing, findView logs the problem and returns null; null fails instanceof,
        // so nothing is set.
        View view = findView(id);
        if (view instanceof TextView) {
            setText(view, text);
        }
    }


    /**
     * 当前 activity 进入到另一个 activity 不带数据
     *
     * @param clazz 要进入的activity
     */
    public void startActivity(@NonNull Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    /**
     * 当前 activity 进入到另一个 activity. 要带数据
     *
     * @param clazz 要进入的activity
     * @param map   要传递的数据 map;
     */
    public <M extends ParcelableMap> void startActivity(@NonNull Class clazz, @NonNull M map) {
        Intent intent = new Intent(this, clazz);
        // The bundle and its key list are written together because the receiver reads values by
        // walking the key list.
        intent.putExtra("extraBundle", map.getBundle());
        intent.putStringArrayListExtra("bundleKey", map.getKeyList());
        startActivity(intent);
    }


    /**
     * The cast is unchecked, so asking for the wrong view type only fails with a
     * ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {  // view 必须是 有 R.id 的
        View view = findViewById(id);
        if (view == null) {
            LogUtil.e("数据", "findViewById 空了");
        }
        return (T) view;
    }

    /**
     * No-op by default; subclasses override it to handle the ids registered through
     * setOnClickListener(int...).
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * 切换导航栏隐藏与沉浸模式
     */
    public void toggleHideyBar() {
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // XOR flips the flag: if navigation is hidden it is shown again, and otherwise it is
            // hidden, so two calls restore the original state.
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Sticky immersive mode is flipped together with the hide-navigation flag, so both
            // stay in step.
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        // setToDefaults resets settings such as font scale to 1, so text sizes ignore the system
        // font-size setting. The shared Resources object is updated in place on every lookup.
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page resume to the Umeng analytics agent; it must stay paired with the
        // onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
