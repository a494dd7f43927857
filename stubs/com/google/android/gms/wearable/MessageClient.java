// Stand-in for the Wear OS MessageClient: records messages on the connected peers of Wearable.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class MessageClient {
    /** Records the message on the peer; fails for a node that is not connected. */
    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        Node node = Wearable.peer(nodeId);
        if (node == null) {
            return Tasks.forException(new IllegalStateException("node not connected: " + nodeId));
        }
        node.messages.add(new Node.Message(path, data));
        return Tasks.forResult(node.messages.size());
    }
}
