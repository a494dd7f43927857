// Stand-in for the Wearable entry point of Play services: one in-memory data layer for the process.
package com.google.android.gms.wearable;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class t {
    /** Id of this device's own node. */
    public static final String LOCAL_ID = "local";

    static final List<o> peers = new CopyOnWriteArrayList<>();
    static final Map<String, List<b_2.a_2>> capabilityListeners = new ConcurrentHashMap<>();
    static final List<g.a_2> dataListeners = new CopyOnWriteArrayList<>();
    static final Map<String, j> items = new ConcurrentHashMap<>();

    public static b_2 a(Context context) {
        return new b_2();
    }

    public static g b(Context context) {
        return new g();
    }

    public static MessageClient c(Context context) {
        return new MessageClient();
    }

    public static NodeClient d(Context context) {
        return new NodeClient();
    }

    /** Host side: connects a peer node; listeners of its capabilities are told on the main thread. */
    public static o connect(String id, String name, String... capabilities) {
        o node = new o(id, name, capabilities);
        peers.remove(node);
        peers.add(node);
        for (String capability : capabilities) {
            c_2 info = b_2.info(capability);
            for (b_2.a_2 listener : capabilityListeners.getOrDefault(capability, List.of())) {
                mainThread(() -> listener.a(info));
            }
        }
        return node;
    }

    /** Host side: the connected peer with this id (with what it received), or null. */
    public static o peer(String id) {
        for (o node : peers) {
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
