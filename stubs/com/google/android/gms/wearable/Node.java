// Stand-in for the Wear OS Node: a peer device, equal by id; also keeps what it received.
package com.google.android.gms.wearable;

import android.content.Intent;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Node {
    private final String id;
    private final String name;
    final Set<String> capabilities;

    /** Host side: messages this node received, in order. */
    public final List<Message> messages = new CopyOnWriteArrayList<>();
    /** Host side: intents started on this node, in order. */
    public final List<Intent> intents = new CopyOnWriteArrayList<>();

    public record Message(String path, byte[] data) {
    }

    Node(String id, String name, String... capabilities) {
        this.id = id;
        this.name = name;
        this.capabilities = Set.of(capabilities);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Node && ((Node) other).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
