// Stand-in for the Wear OS DataMapItem: the DataMap of a data item.
package com.google.android.gms.wearable;

public class n {
    private final m map;

    private n(m map) {
        this.map = map;
    }

    public static n a(j item) {
        return new n(item.map);
    }

    public m b() {
        return map;
    }
}
