// Stand-in for the Wear OS CapabilityClient: answers from the connected peers of t.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class b_2 {
    public interface a_2 {
        void a(c_2 info);
    }

    /** The connected peers having the capability; the filter is ignored. */
    public Task<c_2> r(String capability, int filter) {
        return Tasks.forResult(info(capability));
    }

    public void q(a_2 listener, String capability) {
        listeners(capability).add(listener);
    }

    public void s(a_2 listener, String capability) {
        listeners(capability).remove(listener);
    }

    private static List<a_2> listeners(String capability) {
        return t.capabilityListeners.computeIfAbsent(capability, key -> new CopyOnWriteArrayList<>());
    }

    static c_2 info(String capability) {
        Set<o> nodes = new HashSet<>();
        for (o node : t.peers) {
            if (node.capabilities.contains(capability)) {
                nodes.add(node);
            }
        }
        return new c_2(capability, nodes);
    }
}
