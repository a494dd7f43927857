// Stand-in for the Wear remote-activity helper: records the intent on a connected peer of the data layer.
package androidx.wear.remote.interactions;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.Executor;

public class RemoteActivityHelper {
    public RemoteActivityHelper(Context context, Executor executor) {
    }

    /** Starts the intent on the node: records it there; fails for a node that is not connected. */
    public Task<Void> startRemoteActivity(Intent intent, String nodeId) {
        Node node = Wearable.peer(nodeId);
        if (node == null) {
            return Tasks.forException(new IllegalStateException("node not connected: " + nodeId));
        }
        node.intents.add(intent);
        return Tasks.forResult(null);
    }
}
