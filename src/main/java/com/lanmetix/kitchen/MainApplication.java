/*
 * Android Application that hosts the React Native runtime and does process-wide setup in onCreate.
 * It gives LogHelper the application context, installs the crash handler, tracks activity
 * lifecycles and registers two local broadcast receivers. One receiver starts the push service
 * only when the consent broadcast arrives. The other finishes every page ScreenManager holds and
 * then the current MainActivity when the exit broadcast arrives.
 */
package com.lanmetix.kitchen;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.lanmetix.kitchen.bridge.RNBridgeReactPackage;
import com.utils.ActivityStatistics;
import com.utils.ExceptionHandler.GNBUncatchExceptionHandler;
import com.utils.ScreenManager.ScreenManager;
import com.utils.logHelper.LogHelper;

import java.util.Arrays;
import java.util.List;

import org.devio.rn.splashscreen.SplashScreenReactPackage;

import ugen.plugin.basenative.BaseNativePluginReactPackage;
import ugen.plugin.http.GNBHttpReactPackage;
import ugen.plugin.phonenumber.ChinaMobilePluginReactPackage;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      // BaseNativePluginReactPackage first: it initialises ReactEventManager, which
      // ChinaMobilePlugin reads in its constructor.
      return Arrays.<ReactPackage>asList(
              new BaseNativePluginReactPackage(),
              new ChinaMobilePluginReactPackage(),
              new GNBHttpReactPackage(),
              new RNBridgeReactPackage(),
              new SplashScreenReactPackage());
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Set first, so static readers such as FileUtils.client() find a context. If it were left
    // null, bundle downloads would fall back to the platform's default trust.
    LogHelper.context = this;
    // Becomes the process-wide fallback for uncaught exceptions on any thread that has no handler
    // of its own.
    Thread.setDefaultUncaughtExceptionHandler(new GNBUncatchExceptionHandler());
    registerActivityLifecycleCallbacks(ActivityStatistics.getInstance());

    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
    // Sent once the user has agreed to the privacy policy: only then may push start.
    manager.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // init must come before getCloudPushService is used. The receiver stays registered, so a
        // repeated broadcast runs both steps again.
        PushServiceFactory.init(getApplicationContext());
        PushServiceFactory.getCloudPushService().register(getApplicationContext(), new CommonCallback() {
          @Override
          public void onSuccess(String response) {
            Log.i("MainApplication", "push registered, deviceId " + PushServiceFactory.getCloudPushService().getDeviceId());
          }

          @Override
          public void onFailed(String errorCode, String errorMessage) {
            Log.e("MainApplication", "push register failed " + errorCode + " " + errorMessage);
          }
        });
      }
    }, new IntentFilter("com.lanmetix.kitchen.can.init"));
    manager.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Tracked bundle pages are finished newest first, then MainActivity. The current
        // MainActivity is checked for null because none may be current when the exit broadcast
        // arrives.
        ScreenManager.getManager().popAllActivity();
        if (MainActivity.getCurrentActivity() != null) {
          MainActivity.getCurrentActivity().finish();
        }
      }
    }, new IntentFilter("com.lanmetix.kitchen.exitapp"));
  }
}
