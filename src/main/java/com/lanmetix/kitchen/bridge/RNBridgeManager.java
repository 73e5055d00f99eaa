/*
 * Exposes a React Native module named BridgeManager whose getAppVersion passes the installed
 * package's versionName to a JS callback.
 */
package com.lanmetix.kitchen.bridge;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.IllegalViewOperationException;

public class RNBridgeManager extends ReactContextBaseJavaModule {
  public RNBridgeManager(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void getAppVersion(Callback callback){
    try{
        PackageInfo packageInfo =  getPackageInfo();
        // When the package lookup yields null, the callback gets an empty string instead of a
        // version.
        if (packageInfo != null){
          callback.invoke(packageInfo.versionName);
        } else{
          callback.invoke("");
        }
    }catch (IllegalViewOperationException e){

    }
  }

  private PackageInfo getPackageInfo(){
    final PackageManager pm = getReactApplicationContext().getPackageManager();
    PackageInfo pi = null;
    try {
      // The finally block returns pi whether or not the lookup threw, so an exception is printed
      // and null comes back.
      try {
        pi = pm.getPackageInfo(getReactApplicationContext().getPackageName(), 0);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        return pi;
      }
    }catch (Throwable throwable){

    }
    return null;
  }

  @Override
  public String getName() {
    return "BridgeManager";
  }
}
