// Stand-in for React Native's ReadableMap, as far as the project reads maps.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    HashMap<String, Object> toHashMap();
}
