// Stand-in for the Wear OS CapabilityClient: answers from the connected peers of Wearable.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class CapabilityClient {
    /** Filter for the nodes reachable now. */
    public static final int FILTER_REACHABLE = 1;

    public interface OnCapabilityChangedListener {
        void onCapabilityChanged(CapabilityInfo info);
    }

    /** The connected peers having the capability; the filter is ignored. */
    public Task<CapabilityInfo> getCapability(String capability, int filter) {
        return Tasks.forResult(info(capability));
    }

    public void addListener(OnCapabilityChangedListener listener, String capability) {
        listeners(capability).add(listener);
    }

    public void removeListener(OnCapabilityChangedListener listener, String capability) {
        listeners(capability).remove(listener);
    }

    private static List<OnCapabilityChangedListener> listeners(String capability) {
        return Wearable.capabilityListeners.computeIfAbsent(capability, key -> new CopyOnWriteArrayList<>());
    }

    static CapabilityInfo info(String capability) {
        Set<Node> nodes = new HashSet<>();
        for (Node node : Wearable.peers) {
            if (node.capabilities.contains(capability)) {
                nodes.add(node);
            }
        }
        return new CapabilityInfo(capability, nodes);
    }
}
