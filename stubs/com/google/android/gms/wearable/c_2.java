// Stand-in for the Wear OS CapabilityInfo: a capability name and the nodes having it.
package com.google.android.gms.wearable;

import java.util.Set;

public class c_2 {
    private final String name;
    private final Set<o> nodes;

    c_2(String name, Set<o> nodes) {
        this.name = name;
        this.nodes = nodes;
    }

    public String h() {
        return name;
    }

    public Set<o> c() {
        return nodes;
    }
}
