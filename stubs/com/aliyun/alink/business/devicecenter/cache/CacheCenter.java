// Stand-in for the device-center SDK's device cache: per type, the found sound boxes keyed by their
// lower-case Wi-Fi MAC; reads give the SmartSpeakerBLEDevice objects.
package com.aliyun.alink.business.devicecenter.cache;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CacheCenter {
    private static final CacheCenter INSTANCE = new CacheCenter();
    private final Map<CacheType, Map<String, Object>> caches = new EnumMap<>(CacheType.class);

    public static CacheCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void clearCache(CacheType type) {
        caches.remove(type);
    }

    public synchronized void updateCache(CacheType type, LocalTgSoundBoxCacheModel model) {
        Map<String, Object> cache = caches.get(type);
        if (cache == null) {
            caches.put(type, cache = new LinkedHashMap<>());
        }
        cache.put(key(model.device.getWifiMacAddress()), model.device);
    }

    public synchronized List getCachedModel(CacheType type) {
        Map<String, Object> cache = caches.get(type);
        return cache == null ? new ArrayList<>() : new ArrayList<>(cache.values());
    }

    public synchronized List getCachedModel(CacheType type, String wifiMac) {
        List<Object> found = new ArrayList<>();
        Map<String, Object> cache = caches.get(type);
        if (cache != null && cache.containsKey(key(wifiMac))) {
            found.add(cache.get(key(wifiMac)));
        }
        return found;
    }

    private static String key(String mac) {
        return String.valueOf(mac).toLowerCase(Locale.ROOT);
    }
}
