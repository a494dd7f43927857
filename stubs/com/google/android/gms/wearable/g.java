// Stand-in for the Wear OS DataClient: stores data items in t and tells the data listeners.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class g {
    public interface a_2 {
        void a(i dataEvents);
    }

    /** Puts a data item, replacing the one at the same path; listeners hear of it on the main thread. */
    public Task<j> q(r request) {
        j item = new j(request.path, request.map);
        t.items.put(request.path, item);
        i events = new i(List.of(new h(item)));
        for (a_2 listener : t.dataListeners) {
            t.mainThread(() -> listener.a(events));
        }
        return Tasks.forResult(item);
    }

    public void p(a_2 listener) {
        t.dataListeners.add(listener);
    }

    public void q(a_2 listener) {
        t.dataListeners.remove(listener);
    }

    /** The stored data items. */
    public Task<l> r() {
        return Tasks.forResult(new l(new ArrayList<>(t.items.values())));
    }
}
