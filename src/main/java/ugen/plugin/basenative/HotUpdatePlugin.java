package ugen.plugin.basenative;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.pelvavik.BundlerManager;

/**
 * Exposed to JS as "HotUpdatePlugin". Progress reaches JS only as bull_event "downloadProgress";
 * pass the bundle's name as uuid (see com.pelvavik.FileUtils for the layout).
 */
public class HotUpdatePlugin extends ReactContextBaseJavaModule {
    private ReactApplicationContext mContext;

    HotUpdatePlugin(ReactApplicationContext context) {
        mContext = context;
    }

    @ReactMethod
    public void download(String url, String md5, String uuid, int version, int pid) {
        BundlerManager.getInstance(mContext).download(url, md5, uuid, version, pid);
    }

    @Override
    public String getName() {
        return "HotUpdatePlugin";
    }
}
