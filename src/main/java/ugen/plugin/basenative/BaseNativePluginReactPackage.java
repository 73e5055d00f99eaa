/*
 * Registers the plugin modules with React Native. createNativeModules first initializes the shared
 * ReactEventManager with the React context. It then builds one instance of each module, and
 * JavaScript reaches each one by its getName value. No view managers are added.
 */
package ugen.plugin.basenative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.utils.event.ReactEventManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ugen.plugin.alicaptcha.AliCaptchaPlugin;
import ugen.plugin.fy.AliLiving;

public class BaseNativePluginReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        //创建原生插件，回调事件的管理器执行者
        ReactEventManager.initManager(reactContext);
        // This runs each time React Native asks the package for its modules, after the event
        // manager has been initialized above.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new BaseNativePlugin(reactContext));
        modules.add(new HotUpdatePlugin(reactContext));
        modules.add(new GNBMQTTNativePlugin(reactContext));
        modules.add(new CachePlugin(reactContext));
        modules.add(AliLiving.newInstance(reactContext));
        modules.add(new GNBLogPlugin(reactContext));
        modules.add(new AliCaptchaPlugin(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The package provides only modules, no native UI components.
        return Collections.emptyList();
    }
}
