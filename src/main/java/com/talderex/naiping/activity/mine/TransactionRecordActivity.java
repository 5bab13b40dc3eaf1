/*
 * Shows the transaction records as three swipeable pages, one per tab, with a red label and a
 * sliding underline marking the selected tab. initView binds the tabs, underline and pager, and
 * initData then sizes the underline, fills the pager and listens for page changes. Scroll
 * callbacks move the underline, and page-selected callbacks recolour the labels and store the
 * index in mCurrentPageIndex, which later scroll callbacks read. Tapping a tab colours its label
 * and jumps the pager to the matching page.
 */
package com.talderex.naiping.activity.mine;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.BaseActivity;
import com.talderex.naiping.adapter.TitleFragmentPagerAdapter;
import com.talderex.naiping.fragment.TransactionRecordFragment;
import com.talderex.naiping.utils.ActivityUtils;
import com.talderex.naiping.utils.PixelUtil;

import java.util.ArrayList;
import java.util.List;

public class TransactionRecordActivity extends BaseActivity {
    private LinearLayout id_ll_investment;
    private TextView tv_investment;
    private LinearLayout id_ll_recharge;
    private TextView tv_recharge;
    private LinearLayout id_ll_withdrawals;
    private TextView tv_withdrawals;
    private ImageView iv_tabline;
    private ViewPager viewPager;
    /**
     * Index of the page last reported selected; it starts at 0 to match the pager's first page,
     * and onPageScrolled reads it to tell the swipe direction.
     */
    private int mCurrentPageIndex;
    /**
     * One third of the screen width in pixels: both the underline's width and the step its left
     * margin moves per page.
     */
    private int mScreen1_3;
    private Button bt_investment;

    @Override
    protected int getContentView() {
        return R.layout.activity_transaction_record;
    }

    @Override
    protected void initView() {
        id_ll_investment = (LinearLayout) findView(R.id.id_ll_investment);
        tv_investment = (TextView) findView(R.id.id_tv_investment);

        id_ll_recharge = (LinearLayout) findView(R.id.id_ll_recharge);
        tv_recharge = (TextView) findView(R.id.id_tv_recharge);

        id_ll_withdrawals = (LinearLayout) findView(R.id.id_ll_withdrawals);
        tv_withdrawals = (TextView) findView(R.id.id_tv_withdrawals);

        iv_tabline = (ImageView) findView(R.id.id_iv_tabline);

        viewPager = (ViewPager) findView(R.id.id_viewpager);

        bt_investment = (Button) findView(R.id.bt_investment);

        // The three tab containers and the button all go to onClick.
        setOnClickListener(R.id.id_ll_investment,R.id.id_ll_recharge,R.id.id_ll_withdrawals,R.id.bt_investment);
    }

    @Override
    protected void initData() {
        setTitle("交易记录");
        setBackView();

        // For a 1080 px wide screen this is 360, so the underline spans exactly one tab.
        mScreen1_3 = PixelUtil.getScreenWidth(this) / 3;
        // 设置底部划线宽度
        ViewGroup.LayoutParams lp = iv_tabline.getLayoutParams();
        lp.width = mScreen1_3;
        iv_tabline.setLayoutParams(lp);

        // fragments
        List<Fragment> fragments = new ArrayList<Fragment>();
        // Builds pages 0, 1 and 2 with their index, in the same order as the tab labels and the
        // switch cases below.
        for (int i=0; i<3; i++) {
            fragments.add(TransactionRecordFragment.newInstance(i));
        }
        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        // A limit of 2 around any of the three pages covers the other two, so all three fragments
        // stay alive while switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
                // The cast requires the underline's parent to be a LinearLayout, since leftMargin
                // lives on those params.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_tabline.getLayoutParams();

                // From page 0 the pager reports position 0 and an offset rising from 0 to 1 while
                // swiping right; with a 360 px step an offset of 0.5 gives a margin of 180.
                if(mCurrentPageIndex == 0 && position == 0){
                    lp.leftMargin = (int) ((positionOffset * mScreen1_3) + mCurrentPageIndex * mScreen1_3);
                }else if(mCurrentPageIndex == 1 && position == 0){
                    lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_3 + ((positionOffset - 1) * mScreen1_3));
                }else if(mCurrentPageIndex == 1 && position == 1){
                    lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_3 +  positionOffset * mScreen1_3);
                }else if(mCurrentPageIndex == 2 && position == 1){
                    lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_3 + ((positionOffset - 1) * mScreen1_3));
                }

                iv_tabline.setLayoutParams(lp);
            }

            // Clears all labels first so only the new page's label is red.
            public void onPageSelected(int position) {
                resetTextView();
                switch (position){
                    case 0:
                        tv_investment.setTextColor(getResources().getColor(R.color.red_ff5a3f));
                        break;
                    case 1:
                        tv_recharge.setTextColor(getResources().getColor(R.color.red_ff5a3f));
                        break;
                    case 2:
                        tv_withdrawals.setTextColor(getResources().getColor(R.color.red_ff5a3f));
                        break;
                }
                // Must come after the scroll that led here, so the next swipe starts from the new
                // page.
                mCurrentPageIndex = position;
            }
        });
    }

    protected void resetTextView() {
        tv_investment.setTextColor(getResources().getColor(R.color.black_222222));
        tv_recharge.setTextColor(getResources().getColor(R.color.black_222222));
        tv_withdrawals.setTextColor(getResources().getColor(R.color.black_222222));
    }

    @Override
    public void onClick(View v) {
        // The tab's label turns red right away, before the pager's own onPageSelected runs.
        resetTextView();
        switch (v.getId()){
            case R.id.id_ll_investment:
                tv_investment.setTextColor(getResources().getColor(R.color.red_ff5a3f));
                viewPager.setCurrentItem(0,true);
                break;
            case R.id.id_ll_recharge:
                tv_recharge.setTextColor(getResources().getColor(R.color.red_ff5a3f));
                viewPager.setCurrentItem(1,true);
                break;
            case R.id.id_ll_withdrawals:
                tv_withdrawals.setTextColor(getResources().getColor(R.color.red_ff5a3f));
                viewPager.setCurrentItem(2,true);
                break;
            case R.id.bt_investment:
                // The button leaves this screen through ActivityUtils, passing 1 as the target.
                ActivityUtils.finishToFragment(this,1);
                break;
        }
    }
}
