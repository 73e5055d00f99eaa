// Stand-in for the multi-bundle React activity that no registry serves. It starts the React stand-in
// (ReactNativeHost) for its bundle, keeps itself as the current activity while it is in front, and
// shows a plain root view naming the bundle's component, since no JavaScript runs here.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.pelvavik.FileUtils;
import com.pelvavik.RnBundle;

public abstract class AsyncReactActivity extends Activity {
    public enum ScriptType {
        FILE
    }

    private ReactContext mReactContext;

    protected abstract RnBundle getBundle();

    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReactContext = ((ReactApplication) getApplication()).getReactNativeHost().getReactContext();
        mReactContext.setCurrentActivity(this);
        RnBundle bundle = getBundle();
        if (FileUtils.checkBundleInFilePath(bundle.bundleName, String.valueOf(bundle.version), this)) {
            Log.i("ReactNative", "loading bundle " + bundle.bundleName + " " + bundle.version + " from files");
        } else if (FileUtils.checkBundleInAssets(bundle.bundleName, this)) {
            Log.i("ReactNative", "loading bundle " + bundle.bundleName + " from assets");
        } else {
            Log.w("ReactNative", "bundle " + bundle.bundleName + " " + bundle.version + " is missing");
        }
        TextView root = new TextView(this);
        root.setText(getMainComponentName());
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReactContext.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactContext.getCurrentActivity() == this) {
            mReactContext.setCurrentActivity(null);
        }
    }
}
