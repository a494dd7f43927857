// Stand-in for the Wear OS DataMap, holding int values only.
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public class m {
    final Map<String, Integer> values = new HashMap<>();

    public void d(String key, int value) {
        values.put(key, value);
    }

    public boolean a(String key) {
        return values.containsKey(key);
    }

    public int c(String key, int defaultValue) {
        return values.getOrDefault(key, defaultValue);
    }
}
