/*
 * Drives the ChinaMobilePlugin one-tap login and AliCaptchaPlugin's captcha on a freshly started
 * app whose plugin SDK is initialised before each test. showLogin sets a SIM operator, stores an
 * agreed agreement version, calls showLogin and builds the LoginAuthActivity from the started
 * intent, so tests can click its views. Login results reach the test as sampleLogin events read
 * with PagesTest.sent. Order matters: without a SIM set first, showLogin and accelerateLogin
 * report 600007.
 */
package com.lanmetix.kitchen;

import static com.lanmetix.kitchen.PagesTest.nextStarted;
import static com.lanmetix.kitchen.PagesTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.utils.Dialog.DialogActivity;
import com.utils.GNBSafeStorage;
import com.utils.GNBWebViewActivity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One-tap login (ChinaMobilePlugin through the number-auth stand-in) and the captcha. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private MainActivity main;
    private ReactNativeHost host;

    /**
     * Events are cleared before the app starts, so sampleLogin indices count from this test's
     * events.
     */
    @Before
    public void start() throws Exception {
        ReactContext.getEmittedEvents().clear();
        main = AppStart.startApp();
        host = AppStart.host(main);
        host.call("ChinaMobilePlugin", "initSDK");
    }

    /**
     * Gives the telephony manager a SIM operator; without one the login calls report 600007.
     */
    private void insertSim() {
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
    }

    private LoginAuthActivity showLogin() throws Exception {
        return showLogin("2.1"); // the backend's agreement version: the page-shown check opens nothing
    }

    /**
     * Stores agreedVersion under the AGREE_FLAG resource string before opening the page, which
     * compares it with the backend's version once shown. Idling after setup lets the page's queued
     * work run.
     */
    private LoginAuthActivity showLogin(String agreedVersion) throws Exception {
        insertSim();
        GNBSafeStorage.save(main.getString(R.string.AGREE_FLAG), agreedVersion, main);
        host.call("ChinaMobilePlugin", "showLogin");
        LoginAuthActivity page = Robolectric.buildActivity(LoginAuthActivity.class, nextStarted()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * loginResult is a JSON string inside the event map; this returns its code field.
     */
    private static String loginResultCode(Object data) throws Exception {
        return new JSONObject((String) ((Map<?, ?>) data).get("loginResult")).getString("code");
    }

    @Test
    public void accelerateLoginResolvesTrueForAVendorAndRejectsWithTheFailure() throws Exception {
        // Without a SIM the promise rejects with 600007 and its message; with one it resolves
        // true.
        JsPromise noSim = new JsPromise();
        host.call("ChinaMobilePlugin", "accelerateLogin", noSim);
        assertEquals("600007", noSim.await().code);
        assertEquals("未检测到sim卡", noSim.message);

        insertSim();
        JsPromise cmcc = new JsPromise();
        host.call("ChinaMobilePlugin", "accelerateLogin", cmcc);
        assertEquals(true, cmcc.await().value);
    }

    @Test
    public void loginPageShowsTheLogoAndLinksAndItsButtonsNeedTheTickedBox() throws Exception {
        LoginAuthActivity page = showLogin();
        // tipText shows the logo string with two size spans and a style span within its last four
        // characters.
        Spanned logo = (Spanned) ((android.widget.TextView) page.findViewById(R.id.tipText)).getText();
        assertEquals(main.getString(R.string.logo), logo.toString());
        assertEquals(2, logo.getSpans(0, logo.length(), AbsoluteSizeSpan.class).length);
        assertEquals(1, logo.getSpans(logo.length() - 4, logo.length(), StyleSpan.class).length);

        // Each agreement link opens the web page with its item key, userItems or privacyItems.
        page.findViewById(R.id.user_privacy_textview).performClick();
        assertEquals("userItems", nextStarted().getStringExtra(GNBWebViewActivity.WEB_ITEM));
        page.findViewById(R.id.policy_textview).performClick();
        assertEquals("privacyItems", nextStarted().getStringExtra(GNBWebViewActivity.WEB_ITEM));

        // Counts the sampleLogin events so far. With the box unticked, phone_image only shows the
        // privacy tip toast and sends nothing.
        int shown = sent("sampleLogin").size();
        page.findViewById(R.id.phone_image).performClick();
        assertEquals(main.getString(R.string.privacy_select_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(shown, sent("sampleLogin").size());

        PagesTest.find(page.getWindow().getDecorView(), ImageView.class).performClick(); // the agreement box
        // With the box ticked, phone_image sends loginState 1 and wx_image loginState 2, in click
        // order, right after the counted events.
        page.findViewById(R.id.phone_image).performClick();
        page.findViewById(R.id.wx_image).performClick();
        List<Object> events = sent("sampleLogin");
        assertEquals(Collections.singletonMap("loginState", 1.0), events.get(shown));
        assertEquals(Collections.singletonMap("loginState", 2.0), events.get(shown + 1));
    }

    @Test
    public void shownPageOpensThePrivacyDialogWhenTheAgreedVersionIsNotTheBackends() throws Exception {
        // Agreed version 1.0 differs from the backend's 2.1, so DialogActivity is expected to open
        // with 2.1. The intent arrives later, hence up to 500 polls of 20 ms.
        showLogin("1.0");
        Intent dialog = null;
        for (int i = 0; i < 500 && dialog == null; i++) {
            Thread.sleep(20);
            dialog = nextStarted();
        }
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("2.1", dialog.getStringExtra(DialogActivity.AGREEMENT_VERSION_TITLE));
    }

    @Test
    public void tokenResultsReachJavaScriptAsSampleLogin() throws Exception {
        // Without a SIM, showLogin sends a sampleLogin whose code is 600007 as the first event.
        host.call("ChinaMobilePlugin", "showLogin");
        assertEquals("600007", loginResultCode(sent("sampleLogin").get(0)));

        LoginAuthActivity page = showLogin();
        // Ticking the box and pressing the button is expected to send two further results, 600001
        // then 600000.
        PagesTest.find(page.getWindow().getDecorView(), ImageView.class).performClick();
        PagesTest.find(page.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Object> events = sent("sampleLogin");
        assertEquals("600001", loginResultCode(events.get(1)));
        assertEquals("600000", loginResultCode(events.get(2)));
    }

    @Test
    public void closeLoginAndTheExitBroadcastCloseTheLoginPage() throws Exception {
        LoginAuthActivity page = showLogin();
        // closeLogin finishes the page at once, while exitApp does so only after the looper runs.
        host.call("ChinaMobilePlugin", "closeLogin");
        assertTrue(page.isFinishing());

        page = showLogin();
        host.call("BaseNativePlugin", "exitApp");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void captchaOnTheCurrentPageResolvesWhenPassedAndRejectsWhenCancelled() throws Exception {
        // The positive button passes the captcha and resolves a JSON string carrying captcha_id;
        // the negative button rejects with code captcha.
        JsPromise pass = new JsPromise();
        host.call("AliCaptchaPlugin", "showCaptcha", pass);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("YOUR_CAPTCHA_ID", new JSONObject((String) pass.await().value).getString("captcha_id"));

        JsPromise cancel = new JsPromise();
        host.call("AliCaptchaPlugin", "showCaptcha", cancel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("captcha", cancel.await().code);

        // With no page in front (the app in the background) it is rejected.
        host.getReactContext().setCurrentActivity(null);
        assertEquals("captcha", JsPromise.call(host, "AliCaptchaPlugin", "showCaptcha").code);
    }
}
