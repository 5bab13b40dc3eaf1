/*
 * Checks the launch path and MainActivity's tab switching under Robolectric. The splash is given
 * three seconds of main-looper time, after which it opens GuideViewActivity when the stored
 * version_name does not match, or MainActivity when it does. The guide's last page stores that
 * version and opens the logged-out home. The tab tests map the go_to_fragment extra and tab clicks
 * to the fragment shown in main_content.
 */
package com.talderex.naiping;

import android.support.v4.view.ViewPager;

import com.talderex.naiping.activity.GuideViewActivity;
import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.SplashActivity;
import com.talderex.naiping.fragment.HomeLoginFragment;
import com.talderex.naiping.fragment.HomeNoLoginFragment;
import com.talderex.naiping.fragment.JiFenBaoFragment;
import com.talderex.naiping.fragment.MyFragment;
import com.talderex.naiping.fragment.ShopFragment;
import com.talderex.naiping.fragment.XianJinBaoFragment;
import com.talderex.naiping.utils.PreferencesSaver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.talderex.naiping.TestKit.click;
import static com.talderex.naiping.TestKit.findText;
import static com.talderex.naiping.TestKit.follow;
import static com.talderex.naiping.TestKit.pref;
import static com.talderex.naiping.TestKit.start;
import static com.talderex.naiping.TestKit.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, guide, main screen and its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestKit.setUp();
    }

    @Test
    public void firstLaunchShowsTheGuideThenTheLoggedOutHome() {
        // App must have opened its address database and built its managers by the time a test
        // starts.
        App app = (App) RuntimeEnvironment.getApplication();
        assertTrue(app.getAddressDB().isOpen());
        assertNotNull(app.getBannerManager());
        assertNotNull(app.getCategoryDictManager());
        assertNotNull(app.getACache());
        start(SplashActivity.class);
        // Three seconds of main-looper time lets the splash's delayed step run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        GuideViewActivity guide = follow(GuideViewActivity.class);
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
        click(guide, "立即体验");
        // The guide records the version so later launches skip it, which
        // laterLaunchGoesStraightToMain relies on.
        assertEquals("1.0.1", pref("version_name"));
        MainActivity main = follow(MainActivity.class);
        assertTrue(visible(main) instanceof HomeNoLoginFragment);
        assertNotNull(findText(main, "登录"));
        assertNotNull(findText(main, "注册"));
        assertNotNull(findText(main, "进入首页"));
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        // With the stored version already equal to the app's, the splash goes straight to
        // MainActivity.
        PreferencesSaver.setStringAttr(RuntimeEnvironment.getApplication(), "version_name", "1.0.1");
        start(SplashActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        follow(MainActivity.class);
    }

    @Test
    public void theSplashFadesInAndBackDuringItOpensNothing() {
        // frames follow the clock, so Back can come within the three seconds
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = start(SplashActivity.class);
        // The fade-in is set on the content view as soon as the splash starts.
        assertNotNull(splash.findViewById(android.R.id.content).getAnimation());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Back after one second, inside the three-second delay, must cancel the pending
        // navigation.
        splash.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(TestKit.nextStarted());
    }

    @Test
    public void goToFragmentShowsThatTabAndATapSwitches() {
        // Index n in this array is the fragment that go_to_fragment n must show.
        Class<?>[] tabs = {XianJinBaoFragment.class, JiFenBaoFragment.class, HomeNoLoginFragment.class, ShopFragment.class, MyFragment.class};
        for (int n = 0; n < tabs.length; n++) {
            MainActivity main = TestKit.tab(n);
            assertTrue("tab " + n, tabs[n].isInstance(visible(main)));
        }
        MainActivity main = start(MainActivity.class);
        // Switching by tab label on a MainActivity started without the extra.
        click(main, "商城");
        assertTrue(visible(main) instanceof ShopFragment);
        click(main, "积分宝");
        assertTrue(visible(main) instanceof JiFenBaoFragment);
    }

    @Test
    public void enterHomeShowsTheLoggedInHome() {
        MainActivity main = start(MainActivity.class);
        // Tapping this on the logged-out home swaps in HomeLoginFragment, with no user logged in.
        click(main, "进入首页");
        assertTrue(visible(main) instanceof HomeLoginFragment);
    }
}
