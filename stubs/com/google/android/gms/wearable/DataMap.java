// Stand-in for the Wear OS DataMap, holding int values only.
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public class DataMap {
    final Map<String, Integer> values = new HashMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public int getInt(String key, int defaultValue) {
        return values.getOrDefault(key, defaultValue);
    }
}
