/*
 * Hosts five tab fragments in one container. Each fragment is created the first time its tab is
 * shown, and after that it is only hidden and shown. The starting tab comes from the intent extra
 * "go_to_fragment" and defaults to the home tab, and the my tab opens only for a logged-in user.
 * Which home fragment is built depends on isShowHomeLoginFragment, which initData sets from the
 * current login user and HomeFragmentState events overwrite. currentTab is shared by onNewIntent,
 * the event handler and the click handler.
 */
package com.talderex.naiping.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.event.HomeFragmentState;
import com.talderex.naiping.fragment.HomeLoginFragment;
import com.talderex.naiping.fragment.HomeNoLoginFragment;
import com.talderex.naiping.fragment.JiFenBaoFragment;
import com.talderex.naiping.fragment.MyFragment;
import com.talderex.naiping.fragment.ShopFragment;
import com.talderex.naiping.fragment.XianJinBaoFragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 主界面: 0 现金宝, 1 积分宝, 2 首页, 3 商城, 4 我的
 */
public class MainActivity extends BaseActivity {
    private static final int HOME_TAB = 2;
    private static final int MY_TAB = 4;
    private static final int[] TAB_IDS = {R.id.tab_xianjinbao, R.id.tab_jifenbao, R.id.tab_home, R.id.tab_shop, R.id.tab_my};

    /**
     * Indexed like TAB_IDS. A null slot means that tab's fragment has not been created yet, or the
     * home fragment was dropped after a login change.
     */
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private int currentTab = HOME_TAB;
    private boolean isShowHomeLoginFragment;

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    public void onGetIntentData(Intent intent) {
        // Out-of-range values, such as 5 or -1, are ignored, and currentTab keeps its earlier
        // value.
        int tab = intent.getIntExtra("go_to_fragment", HOME_TAB);
        if (tab >= 0 && tab < TAB_IDS.length) {
            currentTab = tab;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showTab(currentTab);
    }

    @Override
    protected void initView() {
        // Registers all five tab views. onClick maps the clicked view's id back to its index in
        // TAB_IDS.
        setOnClickListener(TAB_IDS);
    }

    @Override
    protected void initData() {
        isShowHomeLoginFragment = App.getInstance().getLoginUser() != null;
        // 粘性的 HomeFragmentState 会在注册时送到,覆盖上面的登录状态
        EventBus.getDefault().register(this);
        showTab(currentTab);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                // 我的 需要登录,未登录时打开登录页
                if (i == MY_TAB && App.getInstance().getLoginUserDoLogin(this) == null) {
                    // Returning here keeps the current tab selected.
                    return;
                }
                showTab(i);
            }
        }
    }

    /**
     * 首页显示登录后或未登录的 Fragment
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void onHomeFragmentState(HomeFragmentState state) {
        isShowHomeLoginFragment = state.isShowHomeLoginFragment();
        Fragment home = fragments[HOME_TAB];
        // The existing fragment is removed only when its kind differs from the wanted one. For
        // example, a HomeNoLoginFragment is removed once isShowHomeLoginFragment becomes true;
        // otherwise the event changes nothing on screen.
        if (home != null && (home instanceof HomeLoginFragment) != isShowHomeLoginFragment) {
            getSupportFragmentManager().beginTransaction().remove(home).commitAllowingStateLoss();
            fragments[HOME_TAB] = null;
            // When another tab is visible, the slot stays null, and the right home fragment is
            // built the next time the home tab is shown.
            if (currentTab == HOME_TAB) {
                showTab(HOME_TAB);
            }
        }
    }

    private void showTab(int index) {
        currentTab = index;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Every other created fragment is hidden in the same transaction, so only the selected one
        // ends up visible.
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            ft.add(R.id.main_content, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, for example when the sticky event arrives then.
        ft.commitAllowingStateLoss();
        // The selected tab label is set to red_ff5a3f and the others to black_666666.
        for (int i = 0; i < TAB_IDS.length; i++) {
            TextView tab = (TextView) findViewById(TAB_IDS[i]);
            tab.setTextColor(ContextCompat.getColor(this, i == index ? R.color.red_ff5a3f : R.color.black_666666));
        }
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new XianJinBaoFragment();
            case 1:
                return new JiFenBaoFragment();
            case HOME_TAB:
                return isShowHomeLoginFragment ? new HomeLoginFragment() : new HomeNoLoginFragment();
            case 3:
                return new ShopFragment();
            default:
                // Any index other than 0 to 3, which in practice is MY_TAB, gives MyFragment.
                return new MyFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering HomeFragmentState to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
