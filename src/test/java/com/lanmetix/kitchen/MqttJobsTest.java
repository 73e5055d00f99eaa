/*
 * Tests the MQTTPlugin native module through the React Native host. startListener clears the
 * recorded JavaScript events, calls the plugin and blocks until the first mqtt_event whose event
 * starts with LISTENER_; in these tests that is LISTENER_SUCCESS or LISTENER_ERROR, and on success
 * the message is a JSON bind reply. client() reaches the plugin's MQTT client by reflection, so a
 * test can see whether a connection exists and when it ends. The success path needs the login from
 * HttpJobsTest before startListener.
 */
package com.lanmetix.kitchen;

import static com.lanmetix.kitchen.HttpJobsTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.utils.mqtt.MQTTHelper;

import java.lang.reflect.Field;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MQTTPlugin against the broker and the account-bind service of the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MqttJobsTest {

    static Map<String, Object> startListener(ReactNativeHost host) throws Exception {
        // Emitted events are static; clearing them keeps await from returning a LISTENER_ event
        // left by an earlier call.
        ReactContext.getEmittedEvents().clear();
        host.call("MQTTPlugin", "startListener");
        return JsEvents.await("mqtt_event", e -> String.valueOf(e.get("event")).startsWith("LISTENER_"));
    }

    // The plugin's MqttClient (GNBMQTTNativePlugin.mMQTT.mClient).
    static MqttClient client(ReactNativeHost host) throws Exception {
        Object object = host.getModules().get("MQTTPlugin");
        // Walks two private fields in turn, from the plugin to mMQTT to mClient; getDeclaredField
        // looks only at each object's own class, not its superclasses.
        for (String name : new String[]{"mMQTT", "mClient"}) {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            object = field.get(object);
        }
        // Null when the plugin never created a client.
        return (MqttClient) object;
    }

    @Test
    public void startListenerAfterLoginGetsTheBindReplyAndUnbindDisconnects() throws Exception {
        ReactNativeHost host = AppStart.host(AppStart.startApp());
        login(host);
        Map<String, Object> event = startListener(host);
        assertEquals("LISTENER_SUCCESS", event.get("event"));
        JSONObject reply = JSON.parseObject((String) event.get("message"));
        // The reply id echoes the bind message id that MQTTHelper last used.
        assertEquals("msg_id_bind_" + MQTTHelper.getCur_messageId(), reply.getString("id"));
        assertEquals("200", reply.getString("code"));
        assertEquals("ANDROID@1.0.0@10001", reply.getJSONObject("data").getString("clientId"));

        host.call("MQTTPlugin", "unbindAccount");
        MqttClient client = client(host);
        // The disconnect is asynchronous, so this polls up to 100 times 50 ms, about 5 s, before
        // asserting.
        for (int i = 0; i < 100 && client.isConnected(); i++) {
            Thread.sleep(50);
        }
        assertFalse(client.isConnected());
    }

    @Test
    public void startListenerErrorsWithoutLoginAndWhenTheBrokerRefuses() throws Exception {
        ReactNativeHost host = AppStart.host(AppStart.startApp());
        host.call("GNBCacheTool", "clearUser");
        assertEquals("LISTENER_ERROR", startListener(host).get("event"));
        assertNull("no connection is tried without a user", client(host));

        host.call("GNBCacheTool", "saveUser", "{\"userId\":\"10001\"}");
        // A user with a token that was never issued gets past the local user check, so this error
        // comes from the broker refusing the connection.
        host.call("GNBCacheTool", "set", "GN_ACCESS_TOKEN", "never-issued");
        assertEquals("LISTENER_ERROR", startListener(host).get("event"));
    }
}
