/*
 * Drives the app's Android pages under Robolectric by building activities from crafted intents,
 * clicking views and calling native plugin methods through the React Native host. Results are read
 * back from three places: intents recorded by the application's shadow (nextStarted), values in
 * GNBSafeStorage (stored) and bull_event events emitted to JavaScript (sent). Emitted events are
 * static, so the @Before hook clears them and each test sees only its own. text and find walk view
 * trees recursively, and idle runs main-looper work that clicks leave queued, so effects are
 * checked after it.
 */
package com.lanmetix.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.theweflex.react.WeChatModule;
import com.utils.CustomerActivity;
import com.utils.Dialog.DialogActivity;
import com.utils.GNBSafeStorage;
import com.utils.GNBWebViewActivity;
import com.utils.cloudpush.GNBThirdPushPopupActivity;
import com.lanmetix.kitchen.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app's pages and the privacy dialog, reached as a person, Android or JavaScript would. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Launch intent shaped like a tapped notification; the launch test expects its extraMap string
     * in storage, while the popup test shows the popup forwards it without storing anything.
     */
    static final Intent NOTIFICATION = new Intent().putExtra("title", "新菜谱").putExtra("summary", "今天吃什么")
            .putExtra("extraMap", "{\"page\":\"recipe\"}");

    @Before
    public void clearEvents() {
        // ReactContext keeps emitted events in a static list; without clearing it, sent() would
        // also count events from earlier tests.
        ReactContext.getEmittedEvents().clear();
    }

    /** Data of every bull_event named event sent to JavaScript so far. */
    static List<Object> sent(String event) {
        List<Object> data = new ArrayList<>();
        // Keeps the order in which events were emitted, so tests can compare whole lists such as
        // active followed by pause.
        for (Map<String, Object> m : JsEvents.of("bull_event")) {
            if (event.equals(m.get("event"))) {
                data.add(m.get("data"));
            }
        }
        return data;
    }

    /** Texts of all TextViews under v, joined by "|". */
    static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        // Only ViewGroups are descended; any other view that is not a TextView contributes an
        // empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = text(((ViewGroup) v).getChildAt(i));
            // The separator goes only between two nonempty texts, so empty TextViews vanish:
            // children with texts a, empty, b give a|b, and an empty first child followed by b
            // gives just b.
            out.append(out.length() > 0 && !t.isEmpty() ? "|" : "").append(t);
        }
        return out.toString();
    }

    /** The first view of the given type under v, depth first. */
    static <T extends View> T find(View v, Class<T> type) {
        // v itself is tested before its children, so a matching root is returned; null means
        // nothing in the tree matched.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Intent nextStarted() {
        // Removes and returns the next recorded activity start, so each call consumes one; tests
        // call it once per start they expect.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String stored(String key) {
        // Tests compare the result with an empty string where nothing should have been saved.
        return GNBSafeStorage.load(key, RuntimeEnvironment.getApplication());
    }

    static void idle() {
        // Runs the tasks already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nfcTagStoresTheLastRecordUriContainingTheFilter() {
        MainActivity main = AppStart.startApp();
        // Records: a matching URI, a text record holding a matching address, a second matching URI
        // and a URI on another host; the expected result is the second URI, so text records are
        // skipped, a later match replaces an earlier one and a non-matching URI does not.
        NdefMessage tag = new NdefMessage(NdefRecord.createUri("https://nfc.app.example/t/oven-1"),
                NdefRecord.createTextRecord("zh", "https://nfc.app.example/t/text"),
                NdefRecord.createUri("https://nfc.app.example/t/oven-2"),
                NdefRecord.createUri("https://other.example/t/oven-3"));
        // The right messages under the wrong action: an ACTION_VIEW intent is not handled as a
        // tag.
        Intent other = new Intent(Intent.ACTION_VIEW).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{tag});
        main.onNewIntent(other);
        // The right action with no messages at all.
        main.onNewIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED));
        // The right action, but the only URI is on another host.
        main.onNewIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new Parcelable[]{new NdefMessage(NdefRecord.createUri("https://other.example/t/x"))}));
        // None of the three intents saved anything.
        assertEquals("", stored("NFC_TAG_INFO_RAW"));

        main.onNewIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new Parcelable[]{tag}));
        assertEquals("https://nfc.app.example/t/oven-2", stored("NFC_TAG_INFO_RAW"));
    }

    @Test
    public void launchFromANotificationSavesItsExtrasAndTellsJavaScript() throws Exception {
        // The first launch carries no notification extras, so nothing is stored or sent.
        AppStart.startApp();
        assertEquals("", stored("CLOUD_PUSH_STORAGE"));
        assertEquals(0, sent("CLOUD_PUSH_EVENT").size());

        // A second MainActivity built from the notification intent stores extraMap verbatim and
        // emits exactly one CLOUD_PUSH_EVENT whose data is an empty map.
        Robolectric.buildActivity(MainActivity.class, NOTIFICATION).setup();
        assertEquals("{\"page\":\"recipe\"}", stored("CLOUD_PUSH_STORAGE"));
        assertEquals(Collections.singletonList(Collections.emptyMap()), sent("CLOUD_PUSH_EVENT"));
    }

    @Test
    public void vendorPushPopupOpensTheMainPageAndCloses() {
        // The popup starts MainActivity and finishes itself; the forwarded intent is only recorded
        // and never built into an activity, so nothing reaches storage.
        Activity popup = Robolectric.buildActivity(GNBThirdPushPopupActivity.class, NOTIFICATION).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(popup.isFinishing());
        assertEquals("", stored("CLOUD_PUSH_STORAGE"));
    }

    @Test
    public void weChatCallbackGoesToWeChatModuleAndCloses() {
        Intent callback = new Intent().putExtra("_wxapi_baseresp_errcode", 0);
        Activity page = Robolectric.buildActivity(WXEntryActivity.class, callback).setup().get();
        // The errcode 0 must reach WeChatModule unchanged; -1 is only the fallback for a missing
        // extra.
        assertEquals(0, WeChatModule.getLastIntent().getIntExtra("_wxapi_baseresp_errcode", -1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void openBundleShowsTheBundlePageAndPopToRootBundleClosesEveryOne() throws Exception {
        ReactNativeHost host = AppStart.host(AppStart.startApp());
        List<Activity> pages = new ArrayList<>();
        // Each openBundle call records one CustomerActivity start whose version extra carries the
        // 3 passed in, and the built page shows bundler_ plus the bundle name as its only text.
        for (String name : Arrays.asList("menu", "oven")) {
            host.call("BaseNativePlugin", "openBundle", name, 3, "{}");
            Intent intent = nextStarted();
            assertEquals(CustomerActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(3, intent.getIntExtra(CustomerActivity.BUNDLE_VERSION, 0));
            pages.add(Robolectric.buildActivity(CustomerActivity.class, intent).setup().get());
            assertEquals("bundler_" + name, text(pages.get(pages.size() - 1).getWindow().getDecorView()));
        }
        // A single call finishes both pages, not just the top one.
        host.call("BaseNativePlugin", "popToRootBundle");
        assertTrue(pages.get(0).isFinishing() && pages.get(1).isFinishing());
    }

    @Test
    public void bundlePagesSendAppStateOnResumeAndPause() throws Exception {
        AppStart.host(AppStart.startApp()).call("BaseNativePlugin", "openBundle", "menu", 1, "");
        // setup() brings the page to the resumed state, which sends active; pause() then sends
        // pause, and each event is tagged with the bundle name.
        ActivityController<CustomerActivity> page = Robolectric.buildActivity(CustomerActivity.class, nextStarted()).setup();
        page.pause();
        assertEquals(Arrays.asList(appState("active"), appState("pause")), sent("APP_STATE"));
    }

    static Map<String, Object> appState(String state) {
        // Builds the expected APP_STATE data; Map equality compares entries, so this HashMap
        // matches whatever Map type the plugin emits.
        Map<String, Object> m = new java.util.HashMap<>();
        m.put("state", state);
        m.put("bundleName", "menu");
        return m;
    }

    private Dialog showPrivacy(ReactNativeHost host) throws Exception {
        // Requests the privacy dialog for version 2.1, checks that DialogActivity is started,
        // builds that activity and returns the dialog it shows, as recorded by ShadowDialog; a
        // confirm later stores that version.
        host.call("BaseNativePlugin", "showPrivacy", "2.1");
        Intent intent = nextStarted();
        assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(DialogActivity.class, intent).setup();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void privacyConfirmStoresTheVersionStartsPushAndTellsJavaScript() throws Exception {
        MainActivity main = AppStart.startApp();
        PushServiceFactory.init(main); // push state of an earlier test's application
        Dialog dialog = showPrivacy(AppStart.host(main));
        DialogActivity page = DialogActivity.getDialogActivity();
        assertTrue(dialog.isShowing());
        // Before the confirm, push has no device id.
        assertEquals("", PushServiceFactory.getCloudPushService().getDeviceId());

        dialog.findViewById(R.id.privacy_confirm_button).performClick();
        dialog.findViewById(R.id.privacy_confirm_button).performClick(); // a quick second tap does nothing
        // Lets the confirm's queued work run before its effects are checked.
        idle();
        assertEquals("2.1", stored(main.getString(R.string.AGREE_FLAG)));
        // A single CTACheck event shows the second tap was ignored.
        assertEquals(Collections.singletonList(Collections.singletonMap("passed", true)), sent("CTACheck"));
        // Push has now started and holds a device id.
        assertFalse(PushServiceFactory.getCloudPushService().getDeviceId().isEmpty());
        assertTrue(page.isFinishing());
    }

    @Test
    public void privacyCancelClosesTheAppAndItsLinksOpenTheAgreementPages() throws Exception {
        MainActivity main = AppStart.startApp();
        ReactNativeHost host = AppStart.host(main);
        Dialog dialog = showPrivacy(host);
        DialogActivity page = DialogActivity.getDialogActivity();
        // Each agreement link starts GNBWebViewActivity and names its agreement in WEB_ITEM.
        dialog.findViewById(R.id.user_privacy).performClick();
        assertEquals("userItems", nextStarted().getStringExtra(GNBWebViewActivity.WEB_ITEM));
        dialog.findViewById(R.id.policy_privacy).performClick();
        Intent web = nextStarted();
        assertEquals(GNBWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("privacyItems", web.getStringExtra(GNBWebViewActivity.WEB_ITEM));

        // Cancel finishes both the dialog page and the main activity and saves no consent version.
        dialog.findViewById(R.id.privacy_cancel_button).performClick();
        idle();
        assertTrue(page.isFinishing() && main.isFinishing());
        assertEquals("", stored(main.getString(R.string.AGREE_FLAG)));
    }

    @Test
    public void agreementPageShowsItsTitleLoadsItsAddressAndBackCloses() {
        // Each pair is an agreement item and the title its page must show.
        for (String[] c : new String[][]{{"userItems", "用户协议"}, {"privacyItems", "隐私政策"}}) {
            Activity page = Robolectric.buildActivity(GNBWebViewActivity.class,
                    new Intent().putExtra(GNBWebViewActivity.WEB_ITEM, c[0])).setup().get();
            assertEquals(c[1], ((TextView) page.findViewById(R.id.navigation_title)).getText().toString());
            // The loaded address is the fixed agreement base with the item name and .html
            // appended.
            assertEquals("https://h5.app.example/pages/userAgreement/" + c[0] + ".html",
                    shadowOf((WebView) page.findViewById(R.id.gn_custom_webview)).getLastLoadedUrl());
            // The back icon finishes the page.
            page.findViewById(R.id.navigation_back_icon).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
