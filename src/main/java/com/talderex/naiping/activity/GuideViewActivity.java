/*
 * Shows the guide images as swipeable full-screen pages. When the user taps the enter button, it
 * records the current version name, opens MainActivity, runs the gesture lock check and closes
 * itself. BaseActivity supplies the layout through getContentView and calls initView, and clicks
 * registered through setOnClickListener arrive in onClick. The page listener shows the enter
 * button only while the last page is selected and hides it on every other selected page.
 */
package com.talderex.naiping.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talderex.naiping.App;
import com.talderex.naiping.BuildConfig;
import com.talderex.naiping.R;
import com.talderex.naiping.utils.GlobalParams;
import com.talderex.naiping.utils.PreferencesSaver;

/**
 * 首次启动的引导页
 */
public class GuideViewActivity extends BaseActivity {
    /**
     * One page per entry. The array length sets both the page count and the index treated as last,
     * which is length - 1, so 2 here.
     */
    private static final int[] GUIDE_IMAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    /**
     * Kept as a field so the page listener can change its visibility.
     */
    private View bt_enter;

    @Override
    protected int getContentView() {
        return R.layout.activity_guide_view;
    }

    @Override
    protected void initView() {
        bt_enter = findViewById(R.id.bt_enter);
        setOnClickListener(R.id.bt_enter);
        ViewPager vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        vp_guide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return GUIDE_IMAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own view, so comparing references is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView is built for each page. FIT_XY stretches the image to fill the
                // page whatever its aspect ratio.
                ImageView imageView = new ImageView(GuideViewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(GUIDE_IMAGES[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem returned for this page.
                container.removeView((View) object);
            }
        });
        vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 最后一页才显示进入按钮
                bt_enter.setVisibility(position == GUIDE_IMAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_enter) {
            // 记住已看过本版本的引导页, 之后启动页直接进入主界面
            PreferencesSaver.setStringAttr(this, "version_name", BuildConfig.VERSION_NAME);
            startActivity(new Intent(this, MainActivity.class));
            App.getInstance().verifyGestureLock();
            // Clears the shared flag after the main screen is started and before this activity
            // finishes.
            GlobalParams.isSplashRunning = false;
            finish();
        }
    }
}
