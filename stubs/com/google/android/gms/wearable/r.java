// Stand-in for the Wear OS PutDataMapRequest: a path and the DataMap to put there.
package com.google.android.gms.wearable;

public class r {
    final String path;
    final m map = new m();

    private r(String path) {
        this.path = path;
    }

    public static r b(String path) {
        return new r(path);
    }

    public m c() {
        return map;
    }

    /** The request that g.q takes: this request itself. */
    public r a() {
        return this;
    }
}
