/*
 * Registers ChinaMobilePlugin with React Native: each createNativeModules call builds one new
 * plugin instance for the given context.
 */
package ugen.plugin.phonenumber;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * 获取网络身份标识插件包
 */
public class ChinaMobilePluginReactPackage implements ReactPackage {

    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactApplicationContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ChinaMobilePlugin(reactApplicationContext));
        return modules;
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactApplicationContext) {
        // The package contributes no native view managers.
        return Collections.emptyList();
    }
}
