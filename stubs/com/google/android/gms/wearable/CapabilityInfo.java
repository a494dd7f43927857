// Stand-in for the Wear OS CapabilityInfo: a capability name and the nodes having it.
package com.google.android.gms.wearable;

import java.util.Set;

public class CapabilityInfo {
    private final String name;
    private final Set<Node> nodes;

    CapabilityInfo(String name, Set<Node> nodes) {
        this.name = name;
        this.nodes = nodes;
    }

    public String getName() {
        return name;
    }

    public Set<Node> getNodes() {
        return nodes;
    }
}
