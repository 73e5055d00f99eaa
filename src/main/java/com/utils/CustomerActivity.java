/*
 * Hosts a React screen whose bundle name and version arrive as intent extras. It registers itself
 * with ScreenManager on create and removes itself on destroy. On resume and pause it sends an
 * AppStateEvent tagged with its bundle name. It builds both the component name and the file-based
 * bundle descriptor from the same bundle name.
 */
package com.utils;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.AsyncReactActivity;
import com.pelvavik.RnBundle;
import com.utils.ScreenManager.ScreenManager;
import com.utils.event.AppStateEvent;
import com.utils.event.ReactEventManager;

public class CustomerActivity extends AsyncReactActivity {

    /**
     * Intent extra keys that callers use to launch this activity.
     */
    public static String BUNDLE_NAME = "bundle_name";
    public static String BUNDLE_PARAMS = "params";
    public static String BUNDLE_VERSION = "bundle_version";

    /**
     * Becomes null when the intent lacks the name extra, because getStringExtra returns null.
     */
    private String mBundleName = "";

    private int version = 1;
    @Override
    protected void  onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        mBundleName = intent.getStringExtra(BUNDLE_NAME);
        // Defaults to 1 when the extra is absent.
        version = intent.getIntExtra(BUNDLE_VERSION, 1);

        // Both fields are set before super.onCreate, so overrides called during it already see
        // them.
        super.onCreate(savedInstanceState);

        ScreenManager.getManager().pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendAppState(AppStateEvent.STATE_ACTIVE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendAppState(AppStateEvent.STATE_PAUSE);
    }

    private void sendAppState(String state) {
        ReactEventManager manager = ReactEventManager.getInstance();
        if (manager != null) {
            AppStateEvent event = new AppStateEvent();
            event.setState(state);
            // The bundle name lets listeners tell which screen changed state.
            event.setBundleName(mBundleName);
            manager.sendEvent(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        ScreenManager.getManager().popActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }
    @Override
    protected String getMainComponentName() {
        // A bundle named home yields bundler_home; a null name yields bundler_null.
        return "bundler_" + mBundleName;
    }

    @Override
    protected RnBundle getBundle() {

        RnBundle bundle = new RnBundle();
        bundle.scriptType = ScriptType.FILE;
        bundle.bundleName = mBundleName;

        bundle.version = version;

        return bundle;
    }

}
