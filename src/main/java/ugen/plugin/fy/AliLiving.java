/*
 * React module exposed as AliLiving, created only through newInstance because its constructor is
 * private. newInstance first calls FYEventManager.getInstance with the same context, then builds
 * the module.
 */
package ugen.plugin.fy;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.utils.event.FYEventManager;

/**
 * Exposed to JS as "AliLiving"; its events go out through FYEventManager ("FY_EVENT").
 */
public class AliLiving extends ReactContextBaseJavaModule {

    private AliLiving(ReactApplicationContext context) {
        super(context);
    }

    public static NativeModule newInstance(ReactApplicationContext context) {
        FYEventManager.getInstance(context);
        return new AliLiving(context);
    }

    @Override
    public String getName() {
        return "AliLiving";
    }
}
