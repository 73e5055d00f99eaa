/*
 * Exposes a GNBMQTTClient to JavaScript as MQTTPlugin, forwarding startListener and unbindAccount
 * to it.
 */
package ugen.plugin.basenative;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.utils.mqtt.GNBMQTTClient;

public class GNBMQTTNativePlugin extends ReactContextBaseJavaModule {
    private ReactApplicationContext mContext;
    private GNBMQTTClient mMQTT;

    GNBMQTTNativePlugin(ReactApplicationContext context){
        mContext = context;
        // The client is created once per module instance, before either forwarding method can be
        // called.
        mMQTT=new GNBMQTTClient(mContext);
    }
    @ReactMethod
    public void  startListener(){
        mMQTT.startListener();
    }

    @ReactMethod
     void unbindAccount(){
         mMQTT.unbindAccount();
    }
    @Override
    public String getName() {
        return "MQTTPlugin";
    }
}
