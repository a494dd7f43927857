// Stand-in for the Wear OS DataEventBuffer.
package com.google.android.gms.wearable;

import java.util.Iterator;
import java.util.List;

public class i implements Iterable<h> {
    private final List<h> events;

    i(List<h> events) {
        this.events = events;
    }

    @Override
    public Iterator<h> iterator() {
        return events.iterator();
    }
}
