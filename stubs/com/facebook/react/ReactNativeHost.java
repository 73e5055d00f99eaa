// Stand-in for React Native's ReactNativeHost. It plays the JavaScript side: it creates the modules
// of every package the Application lists, once, and lets a caller find a module by getName() and
// call its @ReactMethod, as JavaScript would.
package com.facebook.react;

import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactApplicationContext mReactContext;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected abstract List<ReactPackage> getPackages();

    /** Starts React on first use: builds the context and creates every module of every package. */
    public synchronized ReactApplicationContext getReactContext() {
        if (mReactContext == null) {
            mReactContext = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : getPackages()) {
                for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
                    if (mModules.put(module.getName(), module) != null) {
                        throw new IllegalStateException("Duplicate module name " + module.getName());
                    }
                    Log.i("ReactNative", "module " + module.getName());
                }
            }
        }
        return mReactContext;
    }

    public synchronized Map<String, NativeModule> getModules() {
        getReactContext();
        return mModules;
    }

    /** Calls module.method(args) as JavaScript would; exceptions reach the caller unwrapped. */
    public Object call(String moduleName, String methodName, Object... args) throws Exception {
        NativeModule module = getModules().get(moduleName);
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                    && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                try {
                    return method.invoke(module, args);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof Exception) {
                        throw (Exception) e.getCause();
                    }
                    throw e;
                }
            }
        }
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }
}
