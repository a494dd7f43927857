// Stand-in for the Wear OS DataItemBuffer.
package com.google.android.gms.wearable;

import java.util.Iterator;
import java.util.List;

public class DataItemBuffer implements Iterable<DataItem> {
    private final List<DataItem> items;

    DataItemBuffer(List<DataItem> items) {
        this.items = items;
    }

    @Override
    public Iterator<DataItem> iterator() {
        return items.iterator();
    }

    /** Nothing to free here. */
    public void release() {
    }
}
