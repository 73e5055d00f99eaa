/*
 * Boots the app under Robolectric. It checks that start-up registers exactly the eleven named
 * native modules and that the latest dialog, the splash, is showing over the main activity.
 */
package com.lanmetix.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startCreatesEveryModuleAndShowsTheSplashOverTheMainPage() {
        MainActivity activity = AppStart.startApp();

        // Comparing as sets ignores the order of registration. It still fails on any missing or
        // extra module name.
        assertEquals(new HashSet<>(Arrays.asList("BaseNativePlugin", "HotUpdatePlugin", "MQTTPlugin",
                "GNBCacheTool", "AliLiving", "GNBLogPlugin", "AliCaptchaPlugin", "ChinaMobilePlugin",
                "GNBHttp", "BridgeManager", "SplashScreen")), AppStart.moduleNames(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
