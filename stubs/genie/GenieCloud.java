// Stand-in for the Tmall Genie cloud, in-process, with its own state: the auth codes it issued and to
// whom, the boxes that joined with one, the boxes waiting in silent mode. It answers the device-center
// SDK's MTOP requests by API name (ApiRequestClient hands them here; the signed-in user is the
// "userId" of UserManager's auth info) and the OpenAPI on a local HTTP server (start() points the
// system property soundbox.openapi.url at it; calls need a known access key and a valid
// ACS3-HMAC-SHA256 signature). When a box joins, or its join is refused, it posts the ACCS event the
// host app receives: MessageEvent<AccsEventMsg> tagged alibaba.genie.qps.linkSuccessStatus with
// {"model":{"uuid":..,"bindResult":..}}.
package genie;

import com.alibaba.ailabs.tg.bean.AccsEventMsg;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.mtop.request.TeaRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.utils.Client;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.MessageEvent;

/**
 * Keeps all cloud state in maps guarded by the instance lock, which mtop, join, waitSilently,
 * device and the HTTP handler take. issue gives a code to a user. A box joining with that code
 * either binds to that user or, when another user already owns it, marks the code refused. The
 * MTOP and OpenAPI queries then read those maps. start stops the previous server and makes the new
 * cloud current.
 */
public class GenieCloud {
    public static final String ACCS_TAG = "alibaba.genie.qps.linkSuccessStatus";
    private static final Pattern AUTHORIZATION =
            Pattern.compile("ACS3-HMAC-SHA256 Credential=([^,]*),SignedHeaders=([^,]*),Signature=(.*)");
    private static volatile GenieCloud current;

    /** A box as the cloud knows it: the id and name the cloud gave it, and its owner. */
    public static class Device {
        public final SoundBox box;
        public final String uuid = UUID.randomUUID().toString().replace("-", "");
        public final String name;
        String owner;

        Device(SoundBox box) {
            this.box = box;
            name = "天猫精灵-" + uuid.substring(0, 4);
        }
    }

    /** Whether joins are pushed over ACCS (off: the host learns them only by asking). */
    public volatile boolean accs = true;
    private final Map<String, String> accessKeys = new HashMap<>();
    private final Map<String, String> grants = new HashMap<>();   // auth code -> user it was issued to
    private final Map<String, Device> joins = new HashMap<>();    // auth code -> box that joined with it
    private final Set<String> refused = new HashSet<>();          // codes a box bound to another user joined with
    private final Map<SoundBox, Device> devices = new HashMap<>();
    private final Set<SoundBox> silent = new LinkedHashSet<>();
    private final HttpServer server;

    private GenieCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1.0/ssp/", this::openApi);
        server.start();
    }

    /** A new cloud (the previous one stops), with the OpenAPI setting pointed at it. */
    public static synchronized GenieCloud start() throws IOException {
        if (current != null) {
            current.stop();
        }
        current = new GenieCloud();
        System.setProperty("soundbox.openapi.url", "http://127.0.0.1:" + current.server.getAddress().getPort());
        return current;
    }

    public static GenieCloud current() {
        return current;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void registerAccessKey(String id, String secret) {
        accessKeys.put(id, secret);
    }

    public synchronized Device device(SoundBox box) {
        Device d = devices.get(box);
        if (d == null) {
            devices.put(box, d = new Device(box));
        }
        return d;
    }

    /** A box joins with an auth code; a box bound to another user than the code's is refused. */
    synchronized void join(SoundBox box, String code) {
        String user = grants.get(code);
        // A code that was never issued, is already used or was already refused is ignored, so each
        // code binds at most one box.
        if (user == null || joins.containsKey(code) || refused.contains(code)) {
            return;
        }
        Device d = device(box);
        if (d.owner != null && !d.owner.equals(user)) {
            refused.add(code);
            push(d.uuid, false);
            return;
        }
        d.owner = user;
        joins.put(code, d);
        silent.remove(box);
        push(d.uuid, true);
    }

    synchronized void waitSilently(SoundBox box) {
        device(box);
        silent.add(box);
    }

    /** An MTOP call: the reply {"ret":["CODE::message"],"data":{"success":..,"model":..}}. */
    public synchronized String mtop(String api, JSONObject params) {
        JSONObject auth = JSON.parseObject(params.getString("authInfo"));
        String user = auth == null ? null : auth.getString("userId");
        if (user == null) {
            return reply("FAIL_SYS_SESSION_EXPIRED::not signed in", null);
        }
        Object model;
        switch (api) {
            case "mtop.alibaba.aicloud.device.authcode.get":
            case "mtop.alibaba.aicloud.device.reconnect":
                model = issue(user);
                break;
            case "mtop.alibaba.aicloud.device.authresult.get":
                model = new JSONObject();
                // Codes are checked in order: a refused one fails the whole call, and otherwise
                // the last joined code issued to this user supplies the model, else it stays an
                // empty object.
                for (String code : JSON.parseArray(params.getString("authCode"), String.class)) {
                    if (refused.contains(code)) {
                        return reply("FAIL_BIZ_DEVICE_ALREADY_BINDED::the device is bound to another account", null);
                    }
                    Device d = user.equals(grants.get(code)) ? joins.get(code) : null;
                    if (d != null) {
                        JSONObject m = new JSONObject();
                        m.put("uuid", d.uuid);
                        m.put("name", d.name);
                        m.put("mac", d.box.mac);
                        m.put("deviceType", d.box.deviceType);
                        m.put("deviceProductId", d.box.productId);
                        m.put("deviceSubModelId", d.box.subModelId);
                        model = m;
                    }
                }
                break;
            case "mtop.alibaba.aicloud.silenceScanProvision.getSilentScanDevice":
                JSONArray list = new JSONArray();
                for (SoundBox box : silent) {
                    JSONObject info = new JSONObject();
                    info.put("devId", device(box).uuid);
                    info.put("deviceName", device(box).name);
                    info.put("devType", box.deviceType);
                    info.put("productKey", box.productKey);
                    list.add(info);
                }
                model = list;
                break;
            case "mtop.alibaba.aicloud.silenceScanProvision.sendDevMatchInstrcut":
                Device target = null;
                for (SoundBox box : silent) {
                    if (device(box).uuid.equals(params.getString("deviceId"))) {
                        target = device(box);
                    }
                }
                if (target == null) {
                    return reply("FAIL_BIZ_DEVICE_NOT_FOUND::no silent device " + params.getString("deviceId"), null);
                }
                // The box gets a fresh code for this user; when onMatchInstruction returns false,
                // a failed bind is pushed at once.
                if (!target.box.onMatchInstruction(issue(user))) {
                    push(target.uuid, false);
                }
                model = "sent";
                break;
            case "mtop.alibaba.aicloud.silenceScanProvision.checkBindDeviceResult":
                boolean bound = false;
                for (Device d : devices.values()) {
                    bound |= d.uuid.equals(params.getString("deviceId")) && user.equals(d.owner);
                }
                model = bound;
                break;
            default:
                return reply("FAIL_SYS_API_NOT_FOUNDED::" + api, null);
        }
        JSONObject data = new JSONObject();
        data.put("success", true);
        data.put("model", model);
        return reply("SUCCESS::ok", data);
    }

    private String issue(String user) {
        String code = UUID.randomUUID().toString().substring(0, 8);
        grants.put(code, user);
        return code;
    }

    private static String reply(String ret, JSONObject data) {
        JSONObject reply = new JSONObject();
        reply.put("ret", new JSONArray().fluentAdd(ret));
        reply.put("data", data);
        return reply.toJSONString();
    }

    private void push(String uuid, boolean bound) {
        if (accs) {
            JSONObject model = new JSONObject();
            model.put("uuid", uuid);
            model.put("bindResult", bound);
            JSONObject data = new JSONObject();
            data.put("model", model);
            EventBus.getDefault().post(new MessageEvent<>(ACCS_TAG, new AccsEventMsg(data.toJSONString())));
        }
    }

    private void openApi(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        synchronized (this) {
            String refusal = checkSignature(exchange, path, query);
            try {
                reply = refusal != null ? result("403", refusal, null) : openApi(path.substring(path.lastIndexOf('/') + 1), query);
            } catch (RuntimeException e) {
                reply = result("400", "bad request: " + e, null);
            }
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The ACS3-HMAC-SHA256 check, recomputed with the module's own signer; null when it holds. */
    private String checkSignature(HttpExchange exchange, String path, Map<String, String> query) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher m = AUTHORIZATION.matcher(authorization == null ? "" : authorization);
        if (!m.matches()) {
            return "MissingAuthorization";
        }
        String secret = accessKeys.get(m.group(1));
        if (secret == null) {
            return "InvalidAccessKeyId.NotFound";
        }
        TeaRequest request = new TeaRequest();
        request.method = exchange.getRequestMethod();
        request.pathname = path;
        request.query = query;
        request.headers = new HashMap<>();
        // Only the headers named in SignedHeaders are copied into the request that is re-signed,
        // and the whole Authorization value must match.
        for (String name : m.group(2).split(";")) {
            request.headers.put(name, exchange.getRequestHeaders().getFirst(name));
        }
        try {
            return authorization.equals(Client.getAuthorization(request, "ACS3-HMAC-SHA256", "", m.group(1), secret))
                    ? null : "SignatureDoesNotMatch";
        } catch (Exception e) {
            return e.toString();
        }
    }

    private JSONObject openApi(String action, Map<String, String> q) {
        switch (action) {
            case "getAuthCodeForSDK": {
                JSONObject r = new JSONObject();
                // The two OpenAPI families keep users apart by prefix, "genie:" with ExtUserId and
                // "open:" with the UserInfo Id, so a code issued through one fails bound() through
                // the other.
                r.put("GenieUserId", "genie:" + q.get("ExtUserId"));
                r.put("AuthCode", issue(r.getString("GenieUserId")));
                return result("200", "success", r);
            }
            case "validAuthCodeBindForExtUser":
                return bound(q, "genie:" + q.get("ExtUserId"), "OpenDeviceInfo", "OpenUserInfo", q.get("ExtUserId"));
            case "getCodeEnhance":
                return result("200", "success", issue("open:" + JSON.parseObject(q.get("UserInfo")).getString("Id")));
            case "checkAuthCodeBindForExt":
                String id = JSON.parseObject(q.get("UserInfo")).getString("Id");
                return bound(q, "open:" + id, "DeviceOpenInfo", "UserOpenInfo", id);
            default:
                return result("404", "no such action " + action, null);
        }
    }

    /** The box that joined with the user's AuthCode, as open device and user info. */
    private JSONObject bound(Map<String, String> q, String user, String deviceKey, String userKey, String userId) {
        String code = q.get("AuthCode");
        if (!user.equals(grants.get(code))) {
            return result("403", "the auth code was not issued to this user", null);
        }
        if (refused.contains(code)) {
            return result("409", "the device is bound to another account", null);
        }
        Device d = joins.get(code);
        if (d == null) {
            return result("404", "no device has joined with this auth code yet", null);
        }
        JSONObject device = new JSONObject();
        device.put("Id", d.uuid);
        device.put("EncodeType", q.get("EncodeType"));
        device.put("EncodeKey", q.get("EncodeKey"));
        JSONObject owner = new JSONObject();
        owner.put("Id", userId);
        JSONObject r = new JSONObject();
        r.put(deviceKey, device);
        r.put(userKey, owner);
        return result("200", "success", r);
    }

    private static JSONObject result(String code, String message, Object result) {
        JSONObject reply = new JSONObject();
        reply.put("Code", code);
        reply.put("Message", message);
        reply.put("Result", result);
        return reply;
    }
}
