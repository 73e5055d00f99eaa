// Stand-in for the Aliyun number-auth SDK's PhoneNumberAuthHelper (one-tap login). There is no operator
// gateway. The vendor comes from the SIM operator (TelephonyManager MCC+MNC of the Chinese carriers:
// CMCC, CUCC, CTCC) and a connected network is needed; otherwise accelerateLoginPage and getLoginToken
// fail with {"code":"600007"} (no SIM), "600004" (SIM of another operator) or "600008" (no network).
// getLoginToken opens LoginAuthActivity (must be in the manifest), which reports 600001 when shown and
// 600000 with a random UUID token on a login click with the box ticked. Timeouts are not used: the
// checks are local and immediate. Pre-login results are delivered synchronously.
package com.mobile.auth.gatewayauth;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper sInstance;

    private final Context mContext;
    private final PnsReporter mReporter = new PnsReporter();
    private final List<AuthRegisterXmlConfig> mXmlConfigs = new ArrayList<>();
    private volatile boolean mLogEnabled;
    private TokenResultListener mTokenListener;
    private AuthUIControlClickListener mUIClickListener;
    AuthUIConfig mUIConfig;
    volatile String mVendor;
    volatile LoginAuthActivity mPage;

    public class PnsReporter {
        public void setLoggerEnable(boolean enable) {
            mLogEnabled = enable;
        }
    }

    private PhoneNumberAuthHelper(Context appContext) {
        mContext = appContext;
    }

    // One per application: a different Application (e.g. a new test) gets a fresh helper.
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PhoneNumberAuthHelper(app);
        }
        if (listener != null) {
            sInstance.mTokenListener = listener;
        }
        return sInstance;
    }

    static synchronized PhoneNumberAuthHelper current() {
        return sInstance;
    }

    public void setAuthListener(TokenResultListener listener) {
        mTokenListener = listener;
    }

    public PnsReporter getReporter() {
        return mReporter;
    }

    // The secret would be checked by the operator gateway, which this stand-in does not have.
    public void setAuthSDKInfo(String info) {
        log("setAuthSDKInfo: " + (info == null ? 0 : info.length()) + " chars");
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        mUIClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mUIConfig = config;
    }

    public synchronized void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        mXmlConfigs.add(config);
    }

    public synchronized void removeAuthRegisterXmlConfig() {
        mXmlConfigs.clear();
    }

    // Custom views are only registered as XML configs here, so there is nothing else to remove.
    public void removeAuthRegisterViewConfig() {
    }

    synchronized List<AuthRegisterXmlConfig> xmlConfigs() {
        return new ArrayList<>(mXmlConfigs);
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        String error = check();
        log("accelerateLoginPage: " + (error == null ? mVendor : error));
        if (error == null) {
            listener.onTokenSuccess(mVendor);
        } else {
            listener.onTokenFailed(mVendor == null ? "" : mVendor, error);
        }
    }

    public void getLoginToken(Context context, int timeout) {
        String error = check();
        if (error == null) {
            try {
                context.startActivity(new Intent(context, LoginAuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            } catch (ActivityNotFoundException e) {
                error = result("600002", "唤起授权页失败", null);
            }
        }
        reportFailure(error);
    }

    // There is no loading indicator on the stand-in page.
    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
        final LoginAuthActivity page = mPage;
        if (page != null) {
            page.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    page.finish();
                }
            });
        }
    }

    // Returns the failure JSON, or null when a vendor was found and the network is up.
    private String check() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        mVendor = vendorOf(op);
        if (mVendor == null) {
            return TextUtils.isEmpty(op) ? result("600007", "未检测到sim卡", null)
                    : result("600004", "不支持的运营商: " + op, null);
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return result("600008", "网络未连接", null);
        }
        return null;
    }

    private static String vendorOf(String op) {
        if (op == null) {
            return null;
        }
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return null;
        }
    }

    String result(String code, String msg, String token) {
        JSONObject obj = new JSONObject(true);
        obj.put("code", code);
        obj.put("msg", msg);
        if (token != null) {
            obj.put("token", token);
            obj.put("vendorName", mVendor);
        }
        return obj.toJSONString();
    }

    void reportSuccess(String json) {
        log("onTokenSuccess: " + json);
        if (mTokenListener != null) {
            mTokenListener.onTokenSuccess(json);
        }
    }

    void reportFailure(String json) {
        log("onTokenFailed: " + json);
        if (mTokenListener != null) {
            mTokenListener.onTokenFailed(json);
        }
    }

    void reportClick(String code, Context context, boolean checked) {
        String json = "{\"isChecked\":" + checked + "}";
        log("onClick " + code + ": " + json);
        if (mUIClickListener != null) {
            mUIClickListener.onClick(code, context, json);
        }
    }

    private void log(String msg) {
        if (mLogEnabled) {
            Log.d("PhoneNumberAuthHelper", msg);
        }
    }
}
