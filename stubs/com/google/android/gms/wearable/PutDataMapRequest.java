// Stand-in for the Wear OS PutDataMapRequest: a path and the DataMap to put there.
package com.google.android.gms.wearable;

public class PutDataMapRequest {
    final String path;
    final DataMap map = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return map;
    }

    /** The request that DataClient.putDataItem takes: this request itself. */
    public PutDataMapRequest asPutDataRequest() {
        return this;
    }
}
