/*
 * Gives React Native a set of native services under the module name BaseNativePlugin. These cover
 * opening bundles and system settings screens, the last known location, cloud push device id and
 * account binding, shipping logs through a log producer client, storing the login token, toasts
 * and app metadata. JavaScript calls each @ReactMethod; methods that take a Promise answer through
 * it, and the others return nothing. Several pieces of state are kept between calls: the
 * application context, the bundle manager fetched in the constructor, the producer config and
 * client that initAnliyunLog must create before sendAnliyunLog can add logs, and the toast last
 * shown by showToast, which hideToast cancels.
 */
package ugen.plugin.basenative;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.pelvavik.BundlerManager;
import com.lanmetix.kitchen.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.utils.ActivityStatistics;
import com.utils.CustomerActivity;
import com.utils.Dialog.DialogActivity;
import com.utils.GNBSafeStorage;
import com.utils.ScreenManager.ScreenManager;
import com.utils.Toast.ToastUtil;
import com.utils.Utils.GNBUtils;
import com.utils.event.GNEvent;
import com.utils.event.ReactEventManager;

import java.util.List;
import java.util.Map;

import com.utils.JsonConvert;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseNativePlugin extends ReactContextBaseJavaModule {
    /**
     * This is the application context, not an activity, so every activity started from it below
     * sets FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;
    /**
     * Null until initAnliyunLog runs; sendAnliyunLog relies on producerClient having been set
     * there.
     */
    private LogProducerConfig  producerConfig;
    private LogProducerClient  producerClient;
    /**
     * Name of the event that sendNeedLoginMsg posts through the shared ReactEventManager.
     */
    public  final  String  NEED_LOGIN_EVENT="NEED_LOGIN_EVENT";
    /**
     * Shared instance from BundlerManager.getInstance; checkBundleExists hands its work to it.
     */
    private BundlerManager mBundlerManger;

    BaseNativePlugin(ReactApplicationContext context) {
        mContext = context.getApplicationContext();
        mBundlerManger=BundlerManager.getInstance(context);
    }
    @ReactMethod
    public void  openBundle(String bundle,int version,String params){
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CustomerActivity.BUNDLE_NAME,bundle);
        intent.putExtra(CustomerActivity.BUNDLE_VERSION,version);
        intent.putExtra(CustomerActivity.BUNDLE_PARAMS,params);
        intent.setClass(mContext, CustomerActivity.class);
        mContext.startActivity(intent);
    }
    @ReactMethod
    public void startLocation(Promise promise) {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lm.getProviders(true);
        String locationProvider = "";
        JSONObject obj = new JSONObject();
        // Only the network provider is checked, so a device with only GPS enabled takes the 0/0
        // branch.
        if(providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        }
        else{
            try {
                obj.put("longitude", 0);
                obj.put("latitude", 0);
            } catch (JSONException e) {
                promise.reject(e);
                e.printStackTrace();
            }
        }

        // Without the network provider obj holds 0/0, resolved below.
        if(!locationProvider.isEmpty()){
            //没有定位权限时直接返回空
            if ((ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                promise.resolve("");
                return;
            }
            // getLastKnownLocation returns the cached fix, which is null when the provider has
            // none yet.
            Location location = lm.getLastKnownLocation(locationProvider);
            try {
                if(location==null){
                    obj.put("longitude", 0);
                    obj.put("latitude", 0);
                }else{
                    obj.put("longitude", location.getLongitude());
                    obj.put("latitude", location.getLatitude());
                }
            } catch (JSONException e) {
                promise.reject("507","地址获取失败");
                e.printStackTrace();
            }
        }
        try {
            promise.resolve(JsonConvert.jsonToReact(obj));
        } catch (JSONException e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }
    @ReactMethod
    public void getPushCloudDeviceId(Promise promise){
        // Reads the device id from the push service singleton and resolves it as is.
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        String deviceId = pushService.getDeviceId();
        promise.resolve(deviceId);
    }

    @ReactMethod
    public void sendNeedLoginMsg(){
        Log.e("sendNeedLoginMsg","toLogin");
        // If getInstance returns null, the event is dropped with no error reported to JavaScript.
        ReactEventManager eventManager=ReactEventManager.getInstance();
        GNEvent event=new GNEvent(NEED_LOGIN_EVENT);
        if(eventManager!=null){
            eventManager.sendEvent(event);
        }

    }

    @ReactMethod
    public  void initAnliyunLog(String endpoint, String project, String logstore, String accessKeyID, String accessKeySecret, String topic) throws LogProducerException {

        // Builds the config from the values JavaScript passes and sets its topic. It then creates
        // the client that sendAnliyunLog uses; calling this again replaces both.
        this.producerConfig=new LogProducerConfig(endpoint,project,logstore,accessKeyID,accessKeySecret);
        this.producerConfig.setTopic(topic);
        this.producerClient=new LogProducerClient(this.producerConfig);

    }

    @ReactMethod
    public void sendAnliyunLog(String msg) throws LogProducerException {
        Log.d("send AliyunSlslog Msg---",msg);
        if(msg==null||msg==""){
            return;
        }
        // fastjson parses msg into a map. Example: {"a":1,"b":true} yields one log item with
        // contents a="1" and b="true".
        Map<String, Object> aliyunSlsLog = (Map<String, Object>) JSON.parse(msg);
        com.aliyun.sls.android.producer.Log logItem = new com.aliyun.sls.android.producer.Log();
        if(aliyunSlsLog==null){
            return;
        }
        for ( Map.Entry<String, Object> entry : aliyunSlsLog.entrySet()) {
            System.out.println(entry.getKey()+"     "+entry.getValue());
            // Concatenating with "" turns every key and value into text, so a null value is stored
            // as "null".
            logItem.putContent(""+entry.getKey(),""+entry.getValue());
        }
        this.producerClient.addLog(logItem,1);
    }
     @ReactMethod
     public void crashTest(){
          Log.d("CrashTest","CrashTest");
         CrashReport.testNativeCrash();
     }

    @ReactMethod
    public  void bindPushCloudAccout(String accountID, final  Promise promise){
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.bindAccount(accountID, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                promise.resolve("1");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                promise.resolve("");
            }
        });
    }
    @ReactMethod
    public void unbindPushCloudAccout(){
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // The result is not reported back; both callbacks are empty.
        pushService.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
    }

    @ReactMethod
    public  void  popToRootBundle(){
        ScreenManager.getManager().popAllActivity();
    }
    @ReactMethod
    public void getAlreadyBackground(Promise promise){
        //判断应用是否已经处于切换后台的状态
        boolean result=ActivityStatistics.getInstance().getAlreadyBackground();
        promise.resolve(result);
    }
    @ReactMethod
    public void getAppMessage(Promise promise){
        String pkName = mContext.getPackageName();
        String versionName = "";
        String appName = "";
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(pkName, 0);
            versionName = pi.versionName;
            // appName is read through the label's resource id, not through a literal label string.
            int res = mContext.getPackageManager().getPackageInfo(pkName, 0).applicationInfo.labelRes;
            appName = mContext.getResources().getString(res);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        JSONObject obj=new JSONObject();
        try {
            obj.put("appName",appName);
            obj.put("verName",versionName);
        } catch (JSONException e) {
        }
        try {
            promise.resolve(JsonConvert.jsonToReact(obj));
        } catch (JSONException e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }
    @ReactMethod
    public void saveAccessToken(String token){
        // The key is the ACCESS_TOKEN string resource; isLogin reads the same key and
        // CachePlugin.clearUser removes it.
        GNBSafeStorage.save(mContext.getString(R.string.ACCESS_TOKEN),token,mContext);
    }
    @ReactMethod
    public void isLogin(Promise promise){
        // Resolves "1" when a non-empty token is stored and an empty string otherwise, matching
        // the truthy or falsy style of bindPushCloudAccout.
        String accessToken=GNBSafeStorage.load(mContext.getString(R.string.ACCESS_TOKEN),mContext);
        boolean status=false;
        if(accessToken!=null&&accessToken!=""&&accessToken.isEmpty()==false){
            status=true;
        }
        String result=status?"1":"";
        promise.resolve(result);
    }
    /**
     * Holds the last toast from showToast so hideToast can cancel it; each showToast overwrites it
     * without cancelling the previous toast.
     */
    private android.widget.Toast currentToast = null;
    @ReactMethod
    public void showToast(String message,String timeInterval){
        // timeInterval is parsed as an integer: "3" gives LENGTH_LONG and "2" gives LENGTH_SHORT.
        // A non-numeric string throws NumberFormatException.
        currentToast = android.widget.Toast.makeText(mContext.getApplicationContext(),"",Integer.valueOf(timeInterval)>2?Toast.LENGTH_LONG:Toast.LENGTH_SHORT);
        currentToast.setText(message);
        currentToast.show();
    }

    @ReactMethod
    public void hideToast(){
        if(currentToast!=null){
            currentToast.cancel();
            // Clearing the field makes a second hideToast do nothing.
            currentToast = null;
        }
    }

    @ReactMethod
    public void showPrivacy(String agreementVersionTitle){
        Intent intent = new Intent();
        // Opens DialogActivity in a new task and passes the agreement title as an extra.
        intent.setClass(mContext, DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DialogActivity.AGREEMENT_VERSION_TITLE,agreementVersionTitle);
        mContext.startActivity(intent);
    }
    @ReactMethod
    public void allowPrivacy(){
        Intent intent = new Intent("com.lanmetix.kitchen.can.init");
        // Sends an in-process local broadcast that only receivers registered with
        // LocalBroadcastManager for this action will get.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    @ReactMethod
    public void showSuccessToast(){
        ToastUtil.showImageToast(mContext,"登录成功",2000);
    }
    @ReactMethod
    public void showStareToast(){
        ToastUtil.showStareImageToast(mContext,"分享成功",2000);
    }
    @ReactMethod
    public void showUpdateToast(){
        ToastUtil.showUpdateImageToast(mContext,"修改成功",2000);
    }
    @ReactMethod
    public void showSettingToast(){
        // Same text as showSettingFastToast but with 5000 instead of 2000 as the duration
        // argument; hideSettingToast is the matching close call.
        ToastUtil.showSettingToast(mContext,"设置中...",5000);
    }
    @ReactMethod
    public void showSettingFastToast(){
        ToastUtil.showSettingToast(mContext,"设置中...",2000);
    }
    @ReactMethod
    public void hideSettingToast(){
        ToastUtil.hideSettingToast();
    }
    @ReactMethod
    public void showSettingSuccessToast(){
        ToastUtil.showSettingSuccessToast(mContext,"设置成功",1200);
    }
    @ReactMethod
    public void showSettingFailureToast(){
        ToastUtil.showSettingFailureToast(mContext,"设置失败",1200);
    }

    @ReactMethod
    public void exitApp(){
        // Like allowPrivacy, this only posts a local broadcast; any action on it happens in the
        // receiver.
        Intent intent = new Intent("com.lanmetix.kitchen.exitapp");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    @ReactMethod
    public void openSystemSetting(String type){
        // "BLE", "WIFI" and "LOCATION" map to their Settings screens. Any other value opens the
        // main settings, including a different casing such as "wifi".
        String action="";
        if(type.equals("BLE")){
            action= Settings.ACTION_BLUETOOTH_SETTINGS;
        }else if(type.equals("WIFI")){
            action= Settings.ACTION_WIFI_SETTINGS;
        }else if(type.equals("LOCATION")){
            action= Settings.ACTION_LOCATION_SOURCE_SETTINGS;
        }else{
            action= Settings.ACTION_SETTINGS;
        }
        Intent intent = new Intent(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
     @ReactMethod
    public void  checkBundleExists(String bundleName, int bundleVersion, Promise promise){
         // The promise is handed to the bundle manager, so this method never resolves it itself.
         mBundlerManger.checkBundleExists(bundleName,bundleVersion,promise);
     }
    @Override
    public String getName() {
        // JavaScript reaches this module through NativeModules under this name.
        return "BaseNativePlugin";
    }
    @ReactMethod
    public void isLocationEnabled(Promise promise){
        //获取定位服务开关状态
        int locationMode = 0;
        boolean enabled=false;

        // From API 28, LocationManager answers directly; from API 19, the LOCATION_MODE secure
        // setting is compared with LOCATION_MODE_OFF; below that, any allowed-provider string
        // counts as enabled. Example: API 23 with the mode off resolves false, and a missing
        // setting also resolves false.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            LocationManager locationManager=(LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            boolean isEnable=locationManager.isLocationEnabled();
            promise.resolve(isEnable);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                promise.resolve(enabled);
                return;
            }

            enabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;
            promise.resolve(enabled);
        } else {
            String locationProviders = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            enabled = !TextUtils.isEmpty(locationProviders);
            promise.resolve(enabled);
        }
    }


    @ReactMethod
    public  void dataRangerOnEvent(String event,String params){
        try {
            // Any exception from parsing params is caught and ignored, so JavaScript never sees an
            // error from this call.
            GNBUtils.parseJSONString(params);
        }catch (Exception e){

        }
    }

}
