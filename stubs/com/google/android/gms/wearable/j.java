// Stand-in for the Wear OS DataItem: its uri and a copy of the DataMap put there.
package com.google.android.gms.wearable;

import android.net.Uri;

public class j {
    private final Uri uri;
    final m map = new m();

    j(String path, m source) {
        uri = Uri.parse("wear://" + t.LOCAL_ID + path);
        map.values.putAll(source.values);
    }

    public Uri k() {
        return uri;
    }
}
