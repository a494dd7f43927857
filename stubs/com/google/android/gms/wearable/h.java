// Stand-in for the Wear OS DataEvent; only CHANGED (1) events are made.
package com.google.android.gms.wearable;

public class h {
    private final j item;

    h(j item) {
        this.item = item;
    }

    public int i() {
        return 1;
    }

    public j d() {
        return item;
    }
}
