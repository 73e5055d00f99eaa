/*
 * Keeps one MQTT connection for the React Native side and turns broker traffic into "mqtt_event"
 * device events for JavaScript. startListener runs doConnectMQTT on a new thread, which takes the
 * client ID and credentials from MQTTHelper and stored data, connects with a clean session, then
 * subscribes to the bind topic and publishes an account-bind request. The callback sorts incoming
 * messages by topic: bind replies go on only when their id matches the id MQTTHelper made for the
 * latest request, unbind replies become LISTENER_UNBIND_SUCCESS, and anything else passes through
 * as LISTENER_TOPIC_MESSAGE. An empty client ID, an MqttException while connecting and a lost
 * connection each emit LISTENER_ERROR. The mClient field is shared by the connect thread, the
 * unbind thread and callers of the publish and subscribe methods.
 */
package com.utils.mqtt;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lanmetix.kitchen.R;
import com.utils.GNBSafeStorage;
import com.utils.JsonConvert;
import com.utils.event.ReactEventManager;
import com.utils.logHelper.LogHelper;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * manager mqtt already subscribe some topic
 */

public class GNBMQTTClient {

    /**
     * Created by getInstance on first use; the context given then is the one the instance keeps.
     */
    private static GNBMQTTClient mqttClient;
    private String TAG = "GNBMQTTClient";
    private ReactEventManager mEventManger = ReactEventManager.getInstance();

    private MqttClient mClient;
    private ReactApplicationContext mContext;


    public GNBMQTTClient(ReactApplicationContext context) {
        this.mContext = context;
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static GNBMQTTClient getInstance(ReactApplicationContext context) {
        if (mqttClient == null) {
            mqttClient = new GNBMQTTClient(context);
        }
        return mqttClient;
    }

    /**
     * MqttClient is the blocking paho client, so connecting runs off the caller's thread; each
     * call starts one more thread.
     */
    public void startListener() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doConnectMQTT();
            }
        }).start();
    }

    private void doConnectMQTT() {
        // Drop any earlier connection first, so a repeated startListener does not leave two
        // clients under the same client ID. If disconnect or close throws, the old reference is
        // still replaced below.
        if (mClient != null) {
            try {
                if (mClient.isConnected()) {
                    mClient.disconnect();
                }
                mClient.close();
                mClient = null;
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        String broker = mContext.getString(R.string.MQTT_BROKER);
        final String bind_topic = mContext.getString(R.string.TOPIC_BIND);
        final String unbind_topic = mContext.getString(R.string.TOPIC_UNBIND);
        final String userId = MQTTHelper.getUserId(mContext);
        final String clientID = MQTTHelper.getClientId(mContext);
        // getClientId returns "" when the app version or user ID is missing; then no client is
        // built and JavaScript only gets LISTENER_ERROR.
        if (TextUtils.isEmpty(clientID)) {
            sendMqttConnectError();
            return;
        }

        try {
            // The stored access token is the MQTT password; getPublishJSON also sends it in the
            // bind request's params.
            String token = GNBSafeStorage.load(mContext.getString(R.string.ACCESS_TOKEN), mContext);

            // MemoryPersistence keeps in-flight QoS state only in memory, so nothing survives a
            // process restart.
            mClient = new MqttClient(broker, clientID, new MemoryPersistence());

            MqttConnectOptions connectOptions = new MqttConnectOptions();
            connectOptions.setUserName(userId);
            connectOptions.setPassword(token.toCharArray());

            // Paho calls these methods on its own thread, not on the thread that called connect.
            final MqttCallback callback = new MqttCallback() {
                @Override
                public void connectionLost(Throwable throwable) {
                    LogHelper.write("connectionLost", "MQTT");
                    sendMqttConnectError();
                }

                @Override
                public void messageArrived(String topic, final MqttMessage message) throws Exception {
                    String payLoad = new String(message.getPayload());
                    if (topic.equals(bind_topic)) {
                        WritableMap map = Arguments.createMap();
                        map.putString("event", "LISTENER_SUCCESS");
                        map.putString("message", payLoad);
                        // A bind-topic payload is forwarded only if its "id" equals the id of the
                        // last bind request; for example after a request with "msg_id_bind_42", a
                        // reply carrying "msg_id_bind_17" is dropped.
                        if (("msg_id_bind_" + MQTTHelper.getCur_messageId()).equals(JsonConvert.parseJSONString(payLoad).get("id"))) {
                            sendEvent("mqtt_event", map);
                        }
                    } else if (topic.equals(unbind_topic)) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("event", "LISTENER_UNBIND_SUCCESS");
                            LogHelper.write("MQTT recv unbind_reply", "MQTT");
                        } catch (JSONException e) {
                        }
                        sendEvent("mqtt_event", JsonConvert.jsonToReact(object));
                    } else {
                        WritableMap map = Arguments.createMap();
                        map.putString("event", "LISTENER_TOPIC_MESSAGE");
                        map.putString("message", payLoad);
                        sendEvent("mqtt_event", map);
                    }

                    Log.d(TAG, payLoad);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            };

            mClient.setCallback(callback);
            // With a clean session the broker keeps no earlier subscriptions, which is why the
            // bind topic is subscribed again after every connect.
            connectOptions.setCleanSession(true);
            mClient.connect(connectOptions);

            // Runs only after connect returned without throwing, since subscribe and publish need
            // a live connection.
            this.invokeAccountBind();
        } catch (MqttException e) {
            Log.e("GNBMQTTClient", e.toString());
            LogHelper.write("MqttException：" + e.toString(), "MQTT");
            sendMqttConnectError();
        }
    }

    /**
     * Subscribing before publishing means the reply on the bind topic can arrive only after the
     * subscription exists; getPublishJSON also sets the message id that messageArrived compares
     * against.
     */
    private void invokeAccountBind() {
        LogHelper.write("invokeAccountBind :", "MQTT");
        this.subscribedMqtt(mContext.getString(R.string.TOPIC_BIND));
        // 向 mqtt 发布账户绑定
        this.publishJson("/sys/app/up/account/bind", String.valueOf(MQTTHelper.getPublishJSON(mContext)));
    }

    /**
     * Only disconnects; mClient stays set, and the next doConnectMQTT closes it and builds a new
     * one.
     */
    public void unbindAccount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        }).start();
    }

    /**
     * QoS 0 is at most once; an empty message is skipped, a missing client drops it silently, and
     * a failed publish is only printed.
     */
    public void publishJson(String topic, String publishMessage) {
        if (TextUtils.isEmpty(publishMessage)) {
            return;
        }
        MqttMessage message = new MqttMessage(publishMessage.getBytes());
        message.setQos(0);
        try {
            if (mClient != null) {
                mClient.publish(topic, message);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes at QoS 0; an MqttException is printed and not passed on.
     */
    public void subscribedMqtt(String topic) {
        try {
            mClient.subscribe(topic, 0);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public void unsubscribedMqtt(String topic) {
        try {
            mClient.unsubscribe(topic);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    private void disconnect() {
        try {
            if (mClient != null) {
                mClient.disconnect();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * The event map carries only "event": "LISTENER_ERROR", with no cause attached.
     */
    public void sendMqttConnectError() {
        JSONObject object = new JSONObject();
        try {
            object.put("event", "LISTENER_ERROR");
            sendEvent("mqtt_event", JsonConvert.jsonToReact(object));
        } catch (JSONException e) {

        }
    }


    /**
     * send message to js
     */
    private void sendEvent(String eventName, String message) {
        // Emits through React Native's RCTDeviceEventEmitter; this overload sends a plain string
        // payload.
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, message);
    }

    /**
     * Same emitter as above, with a structured map payload that reaches JavaScript as an object.
     */
    private void sendEvent(String eventName, WritableMap message) {
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, message);
    }
}
