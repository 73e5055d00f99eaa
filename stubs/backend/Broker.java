// Stand-in for the IoT cloud's MQTT side: a Moquette broker on 127.0.0.1:18830 (R.string.MQTT_BROKER)
// that lets in a client whose user name is a user id and whose password is an access token the Backend
// issued for that user, and the cloud's account-bind service: a client that answers each request on
// /sys/app/up/account/bind on /sys/app/down/account/bind_reply (R.string.TOPIC_BIND), carrying its id.
package backend;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.util.Collections;
import java.util.Properties;
import java.util.UUID;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

class Broker {
    static final String URL = "tcp://127.0.0.1:18830";
    static final String CLOUD = "iot-cloud";
    static final String CLOUD_SECRET = UUID.randomUUID().toString();

    static void start() throws Exception {
        BasicConfigurator.configure(); // Moquette logs through log4j: warnings and errors to the console
        Logger.getRootLogger().setLevel(Level.WARN);
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "18830");
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "false");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        new Server().startServer(new MemoryConfig(config), Collections.emptyList(), null, (clientId, user, password) -> {
            String secret = password == null ? null : new String(password, UTF_8);
            return CLOUD.equals(user) ? CLOUD_SECRET.equals(secret) : user != null && user.equals(Backend.userOf(secret));
        }, null);

        final MqttAsyncClient cloud = new MqttAsyncClient(URL, CLOUD, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(CLOUD);
        options.setPassword(CLOUD_SECRET.toCharArray());
        cloud.connect(options).waitForCompletion();
        cloud.subscribe("/sys/app/up/account/bind", 0, (topic, message) -> {
            JSONObject request = JSON.parseObject(new String(message.getPayload(), UTF_8));
            JSONObject client = request.getJSONObject("request");
            JSONObject params = request.getJSONObject("params");
            boolean valid = client != null && params != null
                    && client.getString("userId").equals(Backend.userOf(params.getString("token")));
            JSONObject reply = Backend.map("id", request.getString("id"), "code", valid ? "200" : "401",
                    "message", valid ? "success" : "invalid token", "data", client);
            cloud.publish("/sys/app/down/account/bind_reply", JSON.toJSONString(reply).getBytes(UTF_8), 0, false);
        }).waitForCompletion();
    }
}
