/*
 * Runs the app twice in one JVM. A clean launch must reach WelcomeActivity, and bootHome, which
 * records the current version as already seen, must open HomeActivity with HomeFragment on top,
 * the navigation hint and the three home tiles shown.
 */
package com.brivito.hud;

import android.widget.TextView;

import com.brivito.hud.activity.HomeActivity;
import com.brivito.hud.activity.WelcomeActivity;
import com.brivito.hud.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartWelcomesThenEveryStartGoesHome() throws Exception {
        // Clears any static state earlier tests left behind in this JVM.
        HudTest.resetStatics();
        assertTrue(HudTest.launch() instanceof WelcomeActivity);

        HomeActivity home = HudTest.bootHome();
        assertTrue(home.getTopFragment() instanceof HomeFragment);
        assertEquals("\"导航到...\"", ((TextView) home.findViewById(R.id.tv_navigation_hint)).getText().toString());
        assertTrue(home.findViewById(R.id.rl_home_phone).isShown());
        assertTrue(home.findViewById(R.id.rl_home_music).isShown());
        assertTrue(home.findViewById(R.id.rl_home_traffic).isShown());
    }
}
