// Stand-in for the Wear OS DataItemBuffer.
package com.google.android.gms.wearable;

import java.util.Iterator;
import java.util.List;

public class l implements Iterable<j> {
    private final List<j> items;

    l(List<j> items) {
        this.items = items;
    }

    @Override
    public Iterator<j> iterator() {
        return items.iterator();
    }

    /** Release: nothing to free here. */
    public void f() {
    }
}
