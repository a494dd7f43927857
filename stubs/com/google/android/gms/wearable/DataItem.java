// Stand-in for the Wear OS DataItem: its uri and a copy of the DataMap put there.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri uri;
    final DataMap map = new DataMap();

    DataItem(String path, DataMap source) {
        uri = Uri.parse("wear://" + Wearable.LOCAL_ID + path);
        map.values.putAll(source.values);
    }

    public Uri getUri() {
        return uri;
    }
}
