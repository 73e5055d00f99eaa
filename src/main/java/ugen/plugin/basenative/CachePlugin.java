/*
 * Gives JavaScript access to GNBSafeStorage under the module name GNBCacheTool. It offers generic
 * key calls plus helpers bound to fixed keys taken from string resources: the agreement flag, the
 * user record and the refresh token. Writes return nothing, and every read resolves the stored
 * string through its promise.
 */
package ugen.plugin.basenative;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lanmetix.kitchen.R;
import com.utils.GNBSafeStorage;

public class CachePlugin extends ReactContextBaseJavaModule {
    private Context mContext;

    CachePlugin(ReactApplicationContext context) {
        // Keeps the React context itself, whereas BaseNativePlugin stores the application context.
        mContext = context;
    }

    /// 保存是否已经勾选同意条款的标志
    @ReactMethod
    public  void saveAgreeFlag(String flag){
        GNBSafeStorage.save(mContext.getString(R.string.AGREE_FLAG), flag, mContext);
    }

    /// 获取是否已经勾选同意条款的标志
    @ReactMethod
    public  void getAgreeFlag(Promise promise){
        String data=GNBSafeStorage.load(mContext.getString(R.string.AGREE_FLAG),mContext);
        promise.resolve(data);
    }
    /// 删除是否同意条款的标志
    @ReactMethod
    public void removeAgreeFlag(){
        GNBSafeStorage.remove(mContext.getString(R.string.AGREE_FLAG),mContext);
    }
    @ReactMethod
    public void safeStorageSave(String key,String value){
        GNBSafeStorage.save(key,value,mContext);
    }
    @ReactMethod
    public void safeStorageGet(String key,Promise promise){
        String value=GNBSafeStorage.load(key,mContext);
        promise.resolve(value);
    }

    /**
     * set and get make the same storage calls as safeStorageSave and safeStorageGet, so JavaScript
     * can use either name.
     */
    @ReactMethod
    public void set(String key ,String value){
        GNBSafeStorage.save(key,value,mContext);
    }
    @ReactMethod
    public void get(String key,Promise promise){
        String value=GNBSafeStorage.load(key,mContext);
        promise.resolve(value);
    }

    @ReactMethod
    public void remove(String key){
        GNBSafeStorage.remove(key,mContext);
    }

    @ReactMethod
    public void clearUser() {
        remove(mContext.getString(R.string.ACCESS_TOKEN));
        remove(mContext.getString(R.string.REFRESH_TOKEN));
        remove(mContext.getString(R.string.USER_MESSAGE));
    }

    @ReactMethod
    public void saveUser(String user) {
        set(mContext.getString(R.string.USER_MESSAGE),user);
    }

    @ReactMethod
    public void getUser(Promise promise) {
        String user=GNBSafeStorage.load(mContext.getString(R.string.USER_MESSAGE),mContext);
        promise.resolve(user);
    }

    @ReactMethod
    public void saveRefreshToken(String token) {
        // Uses saveData rather than save; getRefreshToken reads it back with the matching
        // loadData, while clearUser removes it with remove.
        GNBSafeStorage.saveData(mContext.getString(R.string.REFRESH_TOKEN),token,mContext);
    }

    @ReactMethod
    public void getRefreshToken(Promise promise) {
        String token=GNBSafeStorage.loadData(mContext.getString(R.string.REFRESH_TOKEN),mContext);
        promise.resolve(token);
    }



    @Override
    public String getName() {
        return "GNBCacheTool";
    }
}
