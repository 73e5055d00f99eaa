/*
 * Bridges a one-tap phone-number login SDK to React Native. JavaScript calls initSDK to create the
 * auth helper and its listeners, and may call accelerateLogin to pre-fetch. It then calls
 * showLogin to configure and open the login page, and closeLogin (or a local exit broadcast) to
 * dismiss it. Results reach JavaScript as "sampleLogin" events through ReactEventManager, carrying
 * either a loginResult string from the SDK or a loginState number from the page's custom icons.
 * Opening the page fetches the privacy-agreement version over HTTP and may launch a dialog, while
 * the static isSelectCheck flag gates the custom login icons.
 */
package ugen.plugin.phonenumber;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.lanmetix.kitchen.R;
import com.utils.Dialog.DialogActivity;
import com.utils.GNBHttpClient;
import com.utils.GNBSafeStorage;
import com.utils.GNBWebViewActivity;
import com.utils.JsonConvert;
import com.utils.Toast.ToastUtil;
import com.utils.Utils.GNBUtils;
import com.utils.event.GNEvent;
import com.utils.event.ReactEventManager;
import com.utils.logHelper.LogHelper;

import java.io.IOException;
import java.math.BigDecimal;

import javax.annotation.Nonnull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中国移动
 */
public class ChinaMobilePlugin extends ReactContextBaseJavaModule {
    // sdk反馈回调
    private TokenResultListener mTokenListener;
    /**
     * Static, so it is shared by every instance of the module; it holds the checkbox state
     * reported by the SDK click callback (code 700003) and is reset to false by checkShowPrivacy
     * each time the page opens.
     */
    private static Boolean isSelectCheck = false;

    /**
     * Screen height in dp divided by defaultHeight, rounded to two decimals; it multiplies the
     * design-time offsets and sizes of the login page so they scale to the device.
     */
    private float ratio = 1f;
    /**
     * Reference screen height in dp that the fixed layout numbers in configLoginTokenPort were
     * laid out against.
     */
    public static final int defaultHeight = 817;

    /**
     * Created in initSDK and null until then, which closeLogin checks for.
     */
    private PhoneNumberAuthHelper mAlicomAuthHelper;

    private ReactApplicationContext mContext;
    private ReactEventManager mManager;
    private GNBHttpClient mHttpClient;
    /**
     * Kept so onCatalystInstanceDestroy can unregister the same receiver instance.
     */
    private BroadcastReceiver mExitReceiver;

    /**
     * Sets up the event manager, the HTTP client and the layout scale, and registers the exit
     * receiver; the SDK itself is not touched until initSDK.
     */
    public ChinaMobilePlugin(@Nonnull ReactApplicationContext context) {
        super(context);

        this.mContext = context;
        this.mManager = ReactEventManager.getInstance();
        this.mHttpClient = new GNBHttpClient(this.mContext);

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // Float division: heightPixels / density gives the height in dp. Example: 2400 px at
        // density 3 is 800 dp, and 800 / 817 ≈ 0.979.
        float heightRatio = displayMetrics.heightPixels / displayMetrics.density / defaultHeight;
        // Rounds half-up to two decimals, so the example above becomes 0.98.
        this.ratio = new BigDecimal(heightRatio).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        // Any local broadcast with this action closes the login page. Before initSDK there is no
        // page, and nothing happens.
        IntentFilter exitFilter = new IntentFilter("com.lanmetix.kitchen.exitapp");
        LocalBroadcastManager.getInstance(context).registerReceiver(mExitReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                closeLogin();
            }
        },exitFilter);
    }

    /**
     * Must run before accelerateLogin or showLogin, because mAlicomAuthHelper is
     * assigned only here.
     */
    @ReactMethod
    public void initSDK() {
        // Result callback for both the login page and token requests; both branches forward the
        // outcome to JavaScript and hide the SDK loading indicator.
        mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {

                // Handles the result on the React UI queue thread, so the privacy check and event
                // emission run there rather than on the SDK callback thread.
                mContext.runOnUiQueueThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("xxxxxx","onTokenSuccess:"+ret);
                        TokenRet tokenRet = null;
                        try {
                            // If parsing throws, tokenRet stays null and every code check below is
                            // skipped.
                            tokenRet = TokenRet.fromJson(ret);
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        // Codes 600024, 700002 and 600000 are only logged; only 600001 triggers
                        // further work.
                        if (tokenRet != null && "600024".equals(tokenRet.getCode())) {
                            Log.d("ChinaMobilePlugin","终端自检成功");

                        }

                        if (tokenRet != null && "600001".equals(tokenRet.getCode())) {
                            Log.d("ChinaMobilePlugin","唤起授权页成功");
                            // Each time this code arrives the privacy version is checked again,
                            // which also clears the checkbox flag.
                            checkShowPrivacy();
                        }

                        if (tokenRet != null && "700002".equals(tokenRet.getCode())) {
                            Log.d("UNSelectCheck", "tokenRet:" + tokenRet.toString());
                        }

                        if (tokenRet != null && "600000".equals(tokenRet.getCode())) {
                            Log.d("ChinaMobilePlugin","获取token成功");
                            Log.d("ChinaMobilePlugin", "tokenRet:" + tokenRet.toString());
                        }

                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The parsed result is re-serialized into loginResult, so JavaScript
                            // receives the SDK's JSON string whatever the code.
                            jsonObject.put("loginResult", tokenRet.toJsonString());
                            sendEvent("sampleLogin", JsonConvert.jsonToReact(jsonObject));
                        }catch (JSONException ignored) {}

                        mAlicomAuthHelper.hideLoginLoading();
                    }
                });


            }

            @Override
            public void onTokenFailed(String result) {
                Log.e("xxxxxx","onTokenFailed:"+result);
                LogHelper.write("onTokenFailed:"+result, "onTokenFailed");

                // Unlike the success path, the raw result string is forwarded unparsed and on the
                // SDK callback thread; the UI-thread runnable below only logs.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("loginResult", result);
                    sendEvent("sampleLogin", JsonConvert.jsonToReact(jsonObject));
                }catch (JSONException ignored) {}

                mContext.runOnUiQueueThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("ChinaMobilePlugin", "获取失败");
                    }
                });
                mAlicomAuthHelper.hideLoginLoading();
            }
        };
         /*
            mTokenListener 为接收token事件的回调
         */
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(mContext, mTokenListener);
        mAlicomAuthHelper.setAuthListener(mTokenListener); // 设置回调监听
        mAlicomAuthHelper.getReporter().setLoggerEnable(true);
        mAlicomAuthHelper.setAuthSDKInfo("");

        //设置点击事件，可用于一键登录页面自定义checkbox点击事件的监听
        mAlicomAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                Log.d("xxxx",code+"----"+jsonString);

                // The payload is parsed only when present; click codes other than 700002 and
                // 700003 are ignored.
                if (jsonString != null) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(jsonString);
                        // Tapping the checkbox text does not change the flag; it only shows a
                        // toast when the box is still unchecked.
                        if ("700002".equals(code)) { // 勾选框文本点击事件
                            // 勾选框选中状态
                            checkIsSelected();

                            jsonObj.put("page", "100101");
                            jsonObj.put("action", "click");
                            jsonObj.put("block", "1");

                        }
                        // Checkbox toggles: isChecked from the payload becomes the shared flag and
                        // is persisted as "1" or "0" under GN_PRIVACY_AGREE; a missing isChecked
                        // key throws JSONException and leaves both unchanged.
                        if ("700003".equals(code)) { // 勾选框点击事件
                            // 勾选框选中状态
                            isSelectCheck = jsonObj.getBoolean("isChecked");

                            String checkAgree = "1";
                            if (!isSelectCheck) {
                                checkAgree = "0";
                            }
                            GNBSafeStorage.save("GN_PRIVACY_AGREE", checkAgree, mContext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Pre-fetches the number with a 3000 ms timeout and settles the promise once: it resolves true
     * when a vendor string comes back, false when it is empty, or rejects with the SDK's code and
     * msg.
     */
    @ReactMethod
    public void accelerateLogin(final Promise promise) {
        int time = 3000; // 预取号超时时间单位ms
        mAlicomAuthHelper.accelerateLoginPage(time, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) { // 预取号成功
                promise.resolve(!TextUtils.isEmpty(vendor));
                LogHelper.write("vendor:"+vendor+"\n", "accelerateLogin success");
            }

            @Override
            public void onTokenFailed(String vendor, String ret) { // 预取号失败
                try {
                    // Parses the failure JSON with fastjson; if parsing or the cast throws, the
                    // promise is rejected with that exception instead.
                    com.alibaba.fastjson.JSONObject failure = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.parse(ret);
                    promise.reject(failure.getString("code"), failure.getString("msg"));
                } catch (Exception e) {
                    promise.reject(e);
                }

                LogHelper.write("vendor:"+vendor+"\nret:"+ret, "accelerateLogin fail");

            }
        });
    }

    /**
     * Rebuilds the page configuration before every launch, then asks the SDK for a login token
     * with a 5000 ms timeout; results arrive in mTokenListener, not here.
     */
    @ReactMethod
    public void showLogin() {
        /**
         *  自定义控件
         */
        configLoginTokenPort();

        /**
         * 拉起授权页，超时时间单位：ms
         */
        mAlicomAuthHelper.getLoginToken(mContext, 5000);
    }

    /**
     * Also called from the exit broadcast receiver, so it may run before initSDK; the null check
     * turns that into a no-op.
     */
    @ReactMethod
    public void closeLogin() {
        /**
         *  退出页面
         */
        if (mAlicomAuthHelper == null) {
            return;
        }
        mAlicomAuthHelper.hideLoginLoading();
        mAlicomAuthHelper.quitLoginPage();
    }

    /**
     * 检测获取协议版本号，如有协议，则显示
     */
    private void checkShowPrivacy() {
        // Clears the shared checkbox flag, so the custom icons stay blocked until the checkbox
        // callback reports a check.
        this.isSelectCheck = false;

        // Locally stored version the user last agreed to; empty when none is stored.
        final String flag = GNBSafeStorage.load(mContext.getString(R.string.AGREE_FLAG), mContext);
        final String url = mContext.getString(R.string.host) + mContext.getString(R.string.AGREEMENT_VERSION);

        // A request failure, a non-200 code or malformed JSON shows version 1.0 only if nothing is
        // stored. A 200 response shows the server version whenever it differs from the stored one.
        // Example: stored 1.0 and server 1.1 shows the dialog for 1.1.
        mHttpClient.normalRequest(url, "GET", null, null, new Callback() {
            @Override
            public void onFailure(@Nonnull Call call, @Nonnull IOException e) {
                if (TextUtils.isEmpty(flag)) {
                    showPrivacy("1.0");
                }
            }

            @Override
            public void onResponse(@Nonnull Call call, @Nonnull Response response) throws IOException {
                ResponseBody responseBody = response.body();
                JSONObject responseObj = GNBUtils.parseJSONString(responseBody.string());
                try {
                    if (responseObj.getString("code").equals("200")) {
                        JSONObject result = responseObj.getJSONObject("result");
                        String version = result.getString("version");
                        if (!version.equals(flag)) {
                            showPrivacy(version);
                        }
                    } else if (TextUtils.isEmpty(flag)) {
                        showPrivacy("1.0");
                    }
                } catch (JSONException e) {
                    if (TextUtils.isEmpty(flag)) {
                        showPrivacy("1.0");
                    }
                }

            }
        });
    }

    /**
     * Launches DialogActivity with the version as an extra. FLAG_ACTIVITY_NEW_TASK is needed
     * because the activity is started from an application context, not from an activity.
     */
    private void showPrivacy(String agreeVersion) {
        Intent intent = new Intent();
        intent.setClass(mContext, DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DialogActivity.AGREEMENT_VERSION_TITLE, agreeVersion);
        mContext.startActivity(intent);
    }

    /**
     * Wraps the payload in a GNEvent; the event is dropped silently if no event manager was
     * obtained.
     */
    private void sendEvent(String eventName, WritableMap params) {
        GNEvent event = new GNEvent(eventName);
        event.setData(params);

        if(this.mManager != null) {
            this.mManager.sendEvent(event);
        }
    }

    /**
     * Returns the shared flag and shows privacy_select_tip as a toast for 2000 ms when it is
     * false; the checkbox text click and both custom login icons go through here.
     */
    private Boolean checkIsSelected() {
        if (!isSelectCheck) {
            ToastUtil.showTextToast(mContext, mContext.getString(R.string.privacy_select_tip), 2000);
        }
        return isSelectCheck;
    }

    /**
     * 点击协议运行协议地址
     */
    private void showWebView(String url) {
        // Opens GNBWebViewActivity on the given URL as a new task, for the user-agreement and
        // policy links on the login page.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(GNBWebViewActivity.WEB_ITEM, url);
        intent.setClass(mContext, GNBWebViewActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * 配置登录面板
     */
    private void configLoginTokenPort() {


        // Sensor portrait by default; API level 26 alone gets SCREEN_ORIENTATION_BEHIND instead.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (android.os.Build.VERSION.SDK_INT == 26) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        /**
         * 先清除其他自定义view
         */
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        // Without both removals, each showLogin call would add the custom layout again on top of
        // the one from the previous call.
        mAlicomAuthHelper.removeAuthRegisterViewConfig();

        /**
         * 自定义控件，可多次调用添加多个xml到欲拉起的授权页面。
         */
        mAlicomAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.custom_logo_view, new AbstractPnsViewDelegate() {
                    /**
                     * onViewCreated中查找自定义控件，需要注意的是回调中的view，是对应当前布局的子view
                     * @param view  当前addview的布局
                     */
                    @Override
                    public void onViewCreated(View view) {

                        TextView tipTextView = (TextView) findViewById(R.id.tipText);
                        String phoneText = getContext().getString(R.string.logo);
                        SpannableString styledText = new SpannableString(phoneText);

                        // 通过 SpannableString 来修改 TextView 中文本的样式
                        styledText.setSpan(new AbsoluteSizeSpan(40), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The logo string must have at least four characters. Its first four are
                        // drawn at 40 px and its last four at 64 px bold; AbsoluteSizeSpan(int)
                        // sizes are in pixels, so they do not scale with ratio.
                        styledText.setSpan(new AbsoluteSizeSpan(64), phoneText.length()-4, phoneText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        styledText.setSpan(new StyleSpan(Typeface.BOLD),phoneText.length()-4,phoneText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tipTextView.setText(styledText); // 设置给TextView

                        TextView userTextView = (TextView)findViewById(R.id.user_privacy_textview);
                        // The one-space padding shifts the text, so the white span 1..5 covers the
                        // first four characters of privacy_user, which must therefore be at least
                        // four long.
                        String userText = " " + mContext.getString(R.string.privacy_user) + " ";
                        SpannableString spannablUserText = new SpannableString(userText);
                        spannablUserText.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 255, 255)), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                        TextView policyTextView = (TextView)findViewById(R.id.policy_textview);
                        String policyText = " " + mContext.getString(R.string.privacy_policy) + " ";
                        SpannableString spannablePolicyText = new SpannableString(policyText);
                        // Same padding and 1..5 white span as the user-agreement text.
                        spannablePolicyText.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 255, 255)), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        policyTextView.setText(spannablePolicyText);

                        userTextView.setText(spannablUserText);

                        // Scales the tip block's width, height and top margin by ratio,
                        // truncating: a width of 300 with ratio 0.98 becomes 294.
                        View tipLayout = findViewById(R.id.tipLayout);
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tipLayout.getLayoutParams();
                        params.width = (int)(params.width * ratio);
                        params.height = (int)(params.height * ratio);
                        params.topMargin = (int)(params.topMargin * ratio);
                        tipLayout.setLayoutParams(params);

                        findViewById(R.id.user_privacy_textview).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showWebView(mContext.getString(R.string.user_url));
                            }
                        });
                        findViewById(R.id.policy_textview).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showWebView(mContext.getString(R.string.privacy_url));
                            }
                        });
                        // Custom icon taps are gated by the checkbox. When it is checked,
                        // JavaScript gets sampleLogin with loginState 1 here and 2 from wx_image;
                        // otherwise only the toast appears.
                        findViewById(R.id.phone_image).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean isChecked = checkIsSelected();
                                if (isChecked) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("loginState", 1);
                                        sendEvent("sampleLogin", JsonConvert.jsonToReact(jsonObject));
                                    }catch (JSONException ignored) {}
                                }

                            }
                        });
                        findViewById(R.id.wx_image).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean isChecked = checkIsSelected();
                                if (isChecked) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("loginState", 2);
                                        sendEvent("sampleLogin", JsonConvert.jsonToReact(jsonObject));
                                    }catch (JSONException ignored) {}
                                }

                            }
                        });
                    }
                })
                .build());


        // Hides the SDK's own logo, slogan, navigation bar and login-button toast, and keeps its
        // checkbox, number field, login button and privacy line; vertical offsets and the button
        // size are design values passed through ratio().
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                //状态栏
                .setNavHidden(true)
                .setLogoHidden(true)
                .setSwitchAccHidden(true)
                //checkbox
                .setCheckboxHidden(false)
                .setCheckedImgPath("check_selected")
                .setUncheckedImgPath("check_unselected")
                .setSloganHidden(true)
                .setLightColor(false)
                .setLogBtnToastHidden(true)   //将默认的toast隐藏
                //登录按钮
                .setLogBtnTextSize(14)
                .setLogBtnBackgroundPath("login_btn")
                .setStatusBarColor(Color.rgb(0x2e, 0xb0, 0x95))
                .setLogBtnTextColor(Color.rgb(0x2e, 0xb0, 0x95))
                //其他
                .setNumberSize(20)
                .setNumberColor(Color.rgb(255, 255, 255))
                .setPrivacyBefore(this.getReactApplicationContext().getString(R.string.agree))
                .setAppPrivacyColor(Color.argb(0x99, 0xff, 0xff, 0xff), Color.rgb(255, 255, 255))
                .setScreenOrientation(orientation)
                //页面
                .setPageBackgroundPath("login_bg")
                .setNumFieldOffsetY(ratio(293))
                .setLogBtnOffsetY(ratio(329))
                .setPrivacyOffsetY(ratio(401))
                .setLogBtnText(this.getReactApplicationContext().getString(R.string.login))
                .setLogBtnWidth(ratio(235))
                .setLogBtnHeight(ratio(40))
                //协议页
                .setWebNavColor(Color.rgb(0x2e, 0xb0, 0x95))
                .setWebViewStatusBarColor(Color.rgb(0x2e, 0xb0, 0x95))
                .create());
    }

    /**
     * Truncates toward zero: 293 at ratio 0.98 is 287.14, which gives 287.
     */
    private int ratio(int height) {
        return (int)(height*this.ratio);
    }



    /**
     * Removes the exit receiver registered in the constructor when the React instance is torn
     * down.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mExitReceiver);
    }

    @Nonnull
    @Override
    public String getName() {
        // Name under which JavaScript finds this module in NativeModules.
        return "ChinaMobilePlugin";
    }
}
