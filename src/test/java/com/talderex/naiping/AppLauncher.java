/*
 * Walks the app's start path and prints what each screen shows. The splash screen is built, the
 * clock is advanced so it can start its successor, and every started intent becomes a new activity
 * until none is left. On the main screen each bottom tab is tapped, and the screens those tabs
 * open are printed as well.
 */
package com.talderex.naiping;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talderex.naiping.activity.GuideViewActivity;
import com.talderex.naiping.activity.MainActivity;
import com.talderex.naiping.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric against the backend stand-in, from the launcher's
 * SplashActivity through the screens it opens, and prints each screen with its visible texts.
 * Run with `mvn -B test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        TestKit.setUp();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        // Three seconds of main-looper time let delayed starts from the splash screen fire before
        // the loop looks for the next intent.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next;
        while ((next = TestKit.nextStarted()) != null) {
            // Each screen is launched with its own intent extras; answered waits for the requests
            // it sent, so the printed texts include their results.
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            TestKit.answered();
            print(screen);
            if (screen instanceof GuideViewActivity) {
                ((ViewPager) screen.findViewById(R.id.vp_guide)).setCurrentItem(2);
                TestKit.click(screen, "立即体验");
            }
        }
        if (screen instanceof MainActivity) {
            // Home is tapped last, after the other tabs, so the run ends on it.
            for (String tab : new String[]{"现金宝", "积分宝", "商城", "我的", "首页"}) {
                TestKit.click(screen, tab);
                TestKit.answered();
                print(screen);
                while ((next = TestKit.nextStarted()) != null) {
                    Activity opened = Robolectric.buildActivity(activityClass(next), next).setup().get();
                    TestKit.answered();
                    print(opened);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class comes from the intent's explicit component; a class that cannot be loaded
            // fails the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        // Hidden or gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Edit fields contribute their hint instead of their typed text; blank texts are
            // dropped and the rest are trimmed.
            CharSequence text = view instanceof EditText ? ((EditText) view).getHint() : ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
