/*
 * Hosts two coupon tabs in a ViewPager, each a MyWelfareCouponsFragment built with its index,
 * under two clickable titles and an underline half the screen wide. Clicking a title scrolls the
 * pager. While it scrolls, onPageScrolled slides the underline by changing its left margin, and
 * onPageSelected recolours the titles and records mCurrentPageIndex. The underline maths and the
 * rule button both read that index, and the rule button shows the rules of the current tab.
 */
package com.talderex.naiping.activity.mine;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.adapter.TitleFragmentPagerAdapter;
import com.talderex.naiping.fragment.MyWelfareCouponsFragment;
import com.talderex.naiping.utils.NPDialogUtil;
import com.talderex.naiping.utils.PixelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: [ 我的福利劵 ]
 */
public class MyWelfareCouponsActivity extends BaseActivity {

    //屏幕宽度的一半，作为下标线的宽度
    private int mScreen1_2;

    /**
     * Underline whose width initData sets to mScreen1_2 and whose left margin onPageScrolled
     * moves. Its layout params are cast to LinearLayout.LayoutParams, so its parent must be a
     * LinearLayout.
     */
    private ImageView iv_tabline;
    private LinearLayout ll_plus_coupon;
    private TextView tv_plus_coupon;
    private LinearLayout ll_integral_coupon;
    private TextView tv_integral_coupon;
    private ViewPager viewPager;

    //记录当前Tab的页号
    private int mCurrentPageIndex;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_welfare_coupons;
    }

    /**
     * Both title rows and the rule button send their clicks to onClick.
     */
    protected void initView() {
        ll_plus_coupon = (LinearLayout) findView(R.id.id_ll_plus_coupon);
        tv_plus_coupon = (TextView) findView(R.id.id_tv_plus_coupon);
        ll_integral_coupon = (LinearLayout) findView(R.id.id_ll_integral_coupon);
        tv_integral_coupon = (TextView) findView(R.id.id_tv_integral_coupon);
        iv_tabline = (ImageView) findView(R.id.id_iv_tabline);
        viewPager = (ViewPager) findView(R.id.id_viewpager);
        //设置监听器
        setOnClickListener(R.id.id_ll_plus_coupon, R.id.id_ll_integral_coupon, R.id.tv_rule);
    }

    protected void initData() {
        setTitle("我的福利劵");

        //显示左边的返回按钮
        setBackView();
        //每个tab为1/2屏幕
        mScreen1_2 = PixelUtil.getScreenWidth(this) / 2;
        //获取到下标图片布局
        ViewGroup.LayoutParams lp = iv_tabline.getLayoutParams();
        //赋值下标线的宽度
        lp.width = mScreen1_2;
        //修改之后再设置上去
        iv_tabline.setLayoutParams(lp);
        List<Fragment> fragments = new ArrayList<>();
        // The index i becomes the fragment's argument, so fragment 0 belongs to the first title
        // and fragment 1 to the second.
        for (int i = 0; i < 2; i++) {
            //获得每个Fragment
            fragments.add(MyWelfareCouponsFragment.newInstance(i));
        }
        //获得内容区域Adapter
        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        //预加载1页
        viewPager.setOffscreenPageLimit(1);
        //附上Adapter
        viewPager.setAdapter(adapter);
        // position is the left-hand page in view, and positionOffset is how far (0 to 1) the next
        // page has come in. The margin is the current tab's start plus or minus that fraction of a
        // tab width. With mScreen1_2 = 540, dragging from tab 0 at offset 0.5 gives 0.5·540 + 0 =
        // 270. Dragging back from tab 1 (position 0, offset 0.5) gives 540 + (0.5 − 1)·540 = 270.
        // Any other pair of index and position leaves the margin unchanged.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //滚动时调用
            @SuppressWarnings("deprecation")
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
                //获得光标布局参数
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_tabline.getLayoutParams();
                /*
                 * 改变起始位置为目前位置和要滚到位置中间的地方
                 */
                //判断是否位置一样
                if (mCurrentPageIndex == 0 && position == 0) {
                    // 0->1
                    lp.leftMargin = (int) (positionOffset * (mScreen1_2) + mCurrentPageIndex * (mScreen1_2));
                } else if (mCurrentPageIndex == 1 && position == 0) {
                    // 1->0
                    lp.leftMargin = (int) (mCurrentPageIndex * (mScreen1_2) + (positionOffset - 1) * (mScreen1_2));
                } else if (mCurrentPageIndex == 1 && position == 1) {
                    // 1->2
                    lp.leftMargin = (int) (mCurrentPageIndex * (mScreen1_2) + (mScreen1_2) * positionOffset);
                } else if (mCurrentPageIndex == 2 && position == 1) {
                    // 2->1
                    lp.leftMargin = (int) (mCurrentPageIndex * (mScreen1_2) + (positionOffset - 1) * (mScreen1_2));
                }
                // Setting the params again is what applies the changed margin.
                iv_tabline.setLayoutParams(lp);

            }

            //选择了某个页卡的时候调用
            @Override
            public void onPageSelected(int position) {
                //重置所有标题为未选择
                resetTextView();
                // Both titles are reset first, so only the selected one ends up red.
                switch (position) {
                    case 0:
                        //设置第一个为选择
                        tv_plus_coupon.setTextColor(getResources().getColor(R.color.red_ff5a3f));
                        break;
                    case 1:
                        //设置第二个为选择
                        tv_integral_coupon.setTextColor(getResources().getColor(R.color.red_ff5a3f));
                        break;
                }
                // The index is recorded only when a page is selected, so during a drag
                // onPageScrolled still measures from the tab where the drag started.
                mCurrentPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /*
     * 把所有的标题歌设置为未选择状态
     */
    protected void resetTextView() {
        tv_plus_coupon.setTextColor(getResources().getColor(R.color.black_222222));
        tv_integral_coupon.setTextColor(getResources().getColor(R.color.black_222222));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_ll_plus_coupon:
                // The title is recoloured at once; when the page changes, onPageSelected resets
                // both titles and colours the target again.
                tv_plus_coupon.setTextColor(getResources().getColor(R.color.red_ff5a3f));
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.id_ll_integral_coupon:
                tv_integral_coupon.setTextColor(getResources().getColor(R.color.red_ff5a3f));
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.tv_rule:
                // Index 0 shows the first tab's rules; any other index shows the second tab's
                // rules.
                if (mCurrentPageIndex == 0) {
                    //福利劵
                    NPDialogUtil.showRulesDialog(this, "加息券使用规则", getString(R.string.jiaxijuan_rules));
                } else {
                    //积分劵
                    NPDialogUtil.showRulesDialog(this, "积分加成券使用规则", getString(R.string.jifenjuan_rules));
                }
                break;
        }
    }
}
