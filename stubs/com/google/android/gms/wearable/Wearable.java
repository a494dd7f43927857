// Stand-in for the Wearable entry point of Play services: one in-memory data layer for the process.
package com.google.android.gms.wearable;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Wearable {
    /** Id of this device's own node. */
    public static final String LOCAL_ID = "local";

    static final List<Node> peers = new CopyOnWriteArrayList<>();
    static final Map<String, List<CapabilityClient.OnCapabilityChangedListener>> capabilityListeners = new ConcurrentHashMap<>();
    static final List<DataClient.OnDataChangedListener> dataListeners = new CopyOnWriteArrayList<>();
    static final Map<String, DataItem> items = new ConcurrentHashMap<>();

    public static CapabilityClient getCapabilityClient(Context context) {
        return new CapabilityClient();
    }

    public static DataClient getDataClient(Context context) {
        return new DataClient();
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient();
    }

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient();
    }

    /** Host side: connects a peer node; listeners of its capabilities are told on the main thread. */
    public static Node connect(String id, String name, String... capabilities) {
        Node node = new Node(id, name, capabilities);
        peers.remove(node);
        peers.add(node);
        for (String capability : capabilities) {
            CapabilityInfo info = CapabilityClient.info(capability);
            for (CapabilityClient.OnCapabilityChangedListener listener : capabilityListeners.getOrDefault(capability, List.of())) {
                mainThread(() -> listener.onCapabilityChanged(info));
            }
        }
        return node;
    }

    /** Host side: the connected peer with this id (with what it received), or null. */
    public static Node peer(String id) {
        for (Node node : peers) {
            if (node.getId().equals(id)) {
                return node;
            }
        }
        return null;
    }

    /** Host side, for tests: drops all peers, listeners and data items. */
    public static void reset() {
        peers.clear();
        capabilityListeners.clear();
        dataListeners.clear();
        items.clear();
    }

    static void mainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
