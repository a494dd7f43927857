// Stand-in for the Wear OS DataClient: stores data items in Wearable and tells the data listeners.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DataClient {
    public interface OnDataChangedListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    /** Puts a data item, replacing the one at the same path; listeners hear of it on the main thread. */
    public Task<DataItem> putDataItem(PutDataMapRequest request) {
        DataItem item = new DataItem(request.path, request.map);
        Wearable.items.put(request.path, item);
        DataEventBuffer events = new DataEventBuffer(List.of(new DataEvent(item)));
        for (OnDataChangedListener listener : Wearable.dataListeners) {
            Wearable.mainThread(() -> listener.onDataChanged(events));
        }
        return Tasks.forResult(item);
    }

    public void addListener(OnDataChangedListener listener) {
        Wearable.dataListeners.add(listener);
    }

    public void removeListener(OnDataChangedListener listener) {
        Wearable.dataListeners.remove(listener);
    }

    /** The stored data items. */
    public Task<DataItemBuffer> getDataItems() {
        return Tasks.forResult(new DataItemBuffer(new ArrayList<>(Wearable.items.values())));
    }
}
