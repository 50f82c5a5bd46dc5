package com.tormevex.cbtmidwives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.cbtmidwives.activity.DashboardActivity;
import com.tormevex.cbtmidwives.activity.Login1Activity;
import com.tormevex.cbtmidwives.activity.Login2Activity;
import com.tormevex.cbtmidwives.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTestBase {

    @Test
    public void loggedOutStartReachesLoginAfterTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        startedFrom(splash, Login2Activity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedUserStartReachesDashboard() {
        signInSeedUser();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        startedFrom(splash, DashboardActivity.class);
    }

    @Test
    public void login1ShowsItsLayout() {
        Login1Activity login1 = Robolectric.buildActivity(Login1Activity.class).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) login1.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app().getString(R.string.app_name), ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
