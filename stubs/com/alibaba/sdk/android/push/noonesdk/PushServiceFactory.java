// Stand-in for the Aliyun push SDK's PushServiceFactory. There is no push server here: register()
// assigns a device id (package name + a random per-process UUID, hashed to 32 hex chars) and account
// binding is kept in memory. Callbacks run synchronously on the calling thread.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushServiceFactory {
    private static final String PROCESS_ID = UUID.randomUUID().toString();
    private static Service sService = new Service();
    private static Context sContext;

    // State is per application: init with a different Application (e.g. a new test) starts unregistered.
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sContext != null && sContext != app) {
            sService = new Service();
        }
        sContext = app;
    }

    public static synchronized CloudPushService getCloudPushService() {
        return sService;
    }

    private static final class Service implements CloudPushService {
        private String deviceId = "";
        private String account;

        @Override
        public synchronized String getDeviceId() {
            return deviceId;
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            String id;
            synchronized (this) {
                if (deviceId.isEmpty()) {
                    // This id depends only on the package name and this process's UUID, so
                    // repeated register calls in one process return the same id, but a new process
                    // gets a new one, unlike the real SDK, whose device id stays fixed on the
                    // device.
                    String seed = context.getPackageName() + ":" + PROCESS_ID;
                    deviceId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                }
                id = deviceId;
            }
            // This stub always reports success, while the real SDK's register can call onFailed,
            // for example when its push server cannot be reached.
            callback.onSuccess(id);
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            String code = null;
            synchronized (this) {
                if (deviceId.isEmpty()) {
                    code = "NOT_REGISTERED";
                } else if (TextUtils.isEmpty(account)) {
                    code = "INVALID_ACCOUNT";
                } else {
                    this.account = account;
                }
            }
            if (code == null) {
                callback.onSuccess(account);
            } else {
                callback.onFailed(code, code.equals("NOT_REGISTERED") ? "push service is not registered" : "account is empty");
            }
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            String old;
            synchronized (this) {
                if (deviceId.isEmpty()) {
                    old = null;
                } else {
                    old = account != null ? account : "";
                    account = null;
                }
            }
            if (old == null) {
                callback.onFailed("NOT_REGISTERED", "push service is not registered");
            } else {
                callback.onSuccess(old);
            }
        }
    }
}
