// Stand-in for the Wear OS DataEvent; only TYPE_CHANGED events are made.
package com.google.android.gms.wearable;

public class DataEvent {
    public static final int TYPE_CHANGED = 1;

    private final DataItem item;

    DataEvent(DataItem item) {
        this.item = item;
    }

    public int getType() {
        return TYPE_CHANGED;
    }

    public DataItem getDataItem() {
        return item;
    }
}
