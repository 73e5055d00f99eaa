/*
 * React package that gives the bridge one native module, RNBridgeManager, built with the React
 * context it is passed, and no view managers. MainApplication lists it among its packages.
 */
package com.lanmetix.kitchen.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Registers RNBridgeManager ("BridgeManager").
 */
public class RNBridgeReactPackage implements ReactPackage {

    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactApplicationContext) {
        List<NativeModule> modules = new ArrayList<>();
        // A new list and a new module are made on each call, so each React context gets its own
        // instance.
        modules.add(new RNBridgeManager(reactApplicationContext));
        return modules;
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }
}
