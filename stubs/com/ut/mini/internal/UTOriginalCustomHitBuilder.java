// Stand-in for the UT analytics SDK's custom-hit builder: page, event id, args and properties.
package com.ut.mini.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * One map: args and setProperty override earlier keys; build returns a copy.
 */
public class UTOriginalCustomHitBuilder {
    private final Map<String, String> hit = new HashMap<>();

    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3,
                                      Map<String, String> args) {
        hit.put("page", page);
        hit.put("eventId", String.valueOf(eventId));
        hit.put("arg1", arg1);
        hit.put("arg2", arg2);
        hit.put("arg3", arg3);
        if (args != null) {
            hit.putAll(args);
        }
    }

    public UTOriginalCustomHitBuilder setProperty(String key, String value) {
        hit.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(hit);
    }
}
