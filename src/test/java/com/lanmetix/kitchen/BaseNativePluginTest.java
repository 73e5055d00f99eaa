/*
 * Exercises BaseNativePlugin's toast, app-info, login-state, push, exit, settings, location and
 * foreground-state methods, plus BridgeManager.getAppVersion, on a freshly started app's React
 * host. start() clears the shared emitted-event list before each test, so PagesTest.sent sees only
 * that test's events. call() wraps a JsPromise for methods that answer through a promise. Started
 * activities are read back with PagesTest.nextStarted, and some tests build the started page with
 * Robolectric to drive its lifecycle. Two tests reset the ActivityStatistics started-page count by
 * reflection.
 */
package com.lanmetix.kitchen;

import static com.lanmetix.kitchen.PagesTest.nextStarted;
import static com.lanmetix.kitchen.PagesTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.utils.ActivityStatistics;
import com.utils.CustomerActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** BaseNativePlugin's toasts, system and state jobs, BridgeManager, and the HOME_STATE event. */
@RunWith(RobolectricTestRunner.class)
public class BaseNativePluginTest {
    private MainActivity main;
    private ReactNativeHost host;

    /**
     * Clearing comes before startApp, so events the new app emits while starting stay visible to
     * the test.
     */
    @Before
    public void start() {
        ReactContext.getEmittedEvents().clear();
        main = AppStart.startApp();
        host = AppStart.host(main);
    }

    /**
     * Passes a fresh JsPromise as the only argument, waits for it to settle and returns the
     * resolved value. A rejection yields null, because only value is read.
     */
    private Object call(String method) throws Exception {
        JsPromise promise = new JsPromise();
        host.call("BaseNativePlugin", method, promise);
        return promise.await().value;
    }

    @Test
    public void showToastShowsTheTextForTheGivenSecondsAndHideToastCancelsIt() throws Exception {
        // A duration of "3" seconds is expected to give Toast.LENGTH_LONG.
        host.call("BaseNativePlugin", "showToast", "已保存", "3");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        host.call("BaseNativePlugin", "hideToast");
        assertTrue(shadowOf(toast).isCancelled());
    }

    @Test
    public void showToastWithADurationThatIsNoNumberThrowsAndShowsNothing() throws Exception {
        // The duration is parsed as a number, so "short" throws NumberFormatException out of the
        // call before any toast is shown.
        assertThrows(NumberFormatException.class, () -> host.call("BaseNativePlugin", "showToast", "已保存", "short"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void imageToastsShowTheTextAndImageOfTheirLayouts() throws Exception {
        // Each row holds a method name, the text its toast layout shows, and the drawable resource
        // of its image. The method name doubles as the assertion message, so a failure names its
        // row.
        Object[][] cases = {{"showSuccessToast", "登录成功", R.drawable.toast_success},
                {"showStareToast", "分享成功", R.drawable.toast_success},
                {"showUpdateToast", "修改成功", R.drawable.toast_success},
                {"showSettingToast", "设置中...", R.drawable.toast_busy},
                {"showSettingFastToast", "设置中...", R.drawable.toast_busy},
                {"showSettingSuccessToast", "设置成功", R.drawable.toast_success},
                {"showSettingFailureToast", "设置失败", R.drawable.toast_failure}};
        for (Object[] c : cases) {
            host.call("BaseNativePlugin", (String) c[0]);
            View view = ShadowToast.getLatestToast().getView();
            assertEquals((String) c[0], c[1], PagesTest.text(view));
            // getCreatedFromResId tells which drawable resource the ImageView's image was loaded
            // from.
            assertEquals((String) c[0], c[2], shadowOf(PagesTest.find(view, ImageView.class).getDrawable()).getCreatedFromResId());
        }
        // The latest toast here is the one from showSettingFailureToast, the last row.
        host.call("BaseNativePlugin", "hideSettingToast");
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void getAppMessageAndGetAppVersionGiveTheAppNameAndVersion() throws Exception {
        Map<String, Object> expected = new HashMap<>();
        expected.put("appName", "蓝美厨房");
        expected.put("verName", "1.0.0");
        // getAppMessage resolves appName and verName. verName equals what
        // BridgeManager.getAppVersion passes to its callback.
        assertEquals(expected, ((ReadableMap) call("getAppMessage")).toHashMap());

        Object[] version = new Object[1];
        // getAppVersion answers through a callback instead of a promise; the lambda keeps its
        // first argument.
        host.call("BridgeManager", "getAppVersion", (com.facebook.react.bridge.Callback) args -> version[0] = args[0]);
        assertEquals("1.0.0", version[0]);
    }

    @Test
    public void saveAccessTokenLogsIn() throws Exception {
        // isLogin resolves "" before saveAccessToken and "1" after it.
        assertEquals("", call("isLogin"));
        host.call("BaseNativePlugin", "saveAccessToken", "token-1");
        assertEquals("1", call("isLogin"));
    }

    @Test
    public void sendNeedLoginMsgTellsJavaScript() throws Exception {
        host.call("BaseNativePlugin", "sendNeedLoginMsg");
        // NEED_LOGIN_EVENT is sent exactly once, with an empty payload.
        assertEquals(Collections.singletonList(Collections.emptyMap()), sent("NEED_LOGIN_EVENT"));
    }

    @Test
    public void allowPrivacyStartsPush() throws Exception {
        PushServiceFactory.init(main); // push state of an earlier test's application
        // The device id stays empty right after allowPrivacy. It is filled only once the main
        // looper runs the queued start-up.
        host.call("BaseNativePlugin", "allowPrivacy");
        assertEquals("", PushServiceFactory.getCloudPushService().getDeviceId());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PushServiceFactory.getCloudPushService().getDeviceId().isEmpty());
    }

    @Test
    public void exitAppClosesTheBundlePagesAndTheMainPage() throws Exception {
        // Opening bundle menu starts a CustomerActivity. Building it from the started intent makes
        // it a live page that exitApp can close.
        host.call("BaseNativePlugin", "openBundle", "menu", 1, "");
        Activity page = Robolectric.buildActivity(CustomerActivity.class, nextStarted()).setup().get();
        host.call("BaseNativePlugin", "exitApp");
        // exitApp only queues the closing; nothing finishes until the looper is idled.
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing() && main.isFinishing());
    }

    @Test
    public void openSystemSettingOpensTheSettingsPageOfItsType() throws Exception {
        // Each type maps to its own settings action. NFC is expected to open the general settings
        // page.
        String[][] cases = {{"BLE", Settings.ACTION_BLUETOOTH_SETTINGS}, {"WIFI", Settings.ACTION_WIFI_SETTINGS},
                {"LOCATION", Settings.ACTION_LOCATION_SOURCE_SETTINGS}, {"NFC", Settings.ACTION_SETTINGS}};
        for (String[] c : cases) {
            host.call("BaseNativePlugin", "openSystemSetting", c[0]);
            Intent intent = nextStarted();
            assertEquals(c[1], intent.getAction());
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void startLocationGivesTheLastNetworkFixOnlyWithPermission() throws Exception {
        // A network location is available, but without a location permission startLocation
        // resolves an empty string.
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(121.47);
        fix.setLatitude(31.23);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        assertEquals("", call("startLocation"));

        // The coarse permission alone is enough for the last network location, which resolves as
        // longitude and latitude doubles.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Map<String, Object> expected = new HashMap<>();
        expected.put("longitude", 121.47);
        expected.put("latitude", 31.23);
        assertEquals(expected, ((ReadableMap) call("startLocation")).toHashMap());
    }

    @Test
    public void startLocationWithoutAFixOrNetworkProviderGivesZeroes() throws Exception {
        // With permission but no simulated location, startLocation resolves zeroes whether the
        // network provider is on or off.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Map<String, Object> expected = new HashMap<>();
        expected.put("longitude", 0.0);
        expected.put("latitude", 0.0);
        assertEquals(expected, ((ReadableMap) call("startLocation")).toHashMap());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals(expected, ((ReadableMap) call("startLocation")).toHashMap());
    }

    @Test
    public void isLocationEnabledReadsTheLocationSwitch() throws Exception {
        // With the location switch off, isLocationEnabled resolves false.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        assertEquals(false, call("isLocationEnabled"));
    }

    @Test
    public void homeStateAndGetAlreadyBackgroundFollowTheStartedPages() throws Exception {
        // Sets the private startedActivities count to 0, so the page built below counts as the
        // only started one.
        Field count = ActivityStatistics.class.getDeclaredField("startedActivities");
        count.setAccessible(true);
        count.setInt(ActivityStatistics.getInstance(), 0); // pages of earlier tests in this JVM never stopped
        ReactContext.getEmittedEvents().clear();
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
        // Stopping the only started page moves the app to the background.
        page.pause().stop();
        // The test expects getAlreadyBackground to resolve true once after the move and false on
        // the next call.
        assertEquals(true, call("getAlreadyBackground"));
        assertEquals(false, call("getAlreadyBackground"));
        page.restart().resume();
        // The HOME_STATE payloads follow setup, stop and restart: active, background, active.
        assertEquals(Arrays.asList(state("active"), state("background"), state("active")), sent("HOME_STATE"));
    }

    @Test
    public void rotatingTheOnlyPageRecreatesItAndTheAppGoesOn() throws Exception {
        Field count = ActivityStatistics.class.getDeclaredField("startedActivities");
        count.setAccessible(true);
        count.setInt(ActivityStatistics.getInstance(), 0);
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
        // After recreate, the rebuilt page must not be finishing.
        page.recreate();
        assertFalse(page.get().isFinishing());
    }

    /**
     * Builds a one-key HOME_STATE payload to compare against sent events.
     */
    private static Map<String, String> state(String state) {
        return Collections.singletonMap("state", state);
    }
}
