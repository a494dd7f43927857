// Stand-in for the Wear remote-activity helper: records the intent on a connected peer of the data layer.
package b.v.a.a;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.o;
import com.google.android.gms.wearable.t;

import java.util.concurrent.Executor;

public class a_2 {
    public a_2(Context context, Executor executor) {
    }

    /** Starts the intent on the node: records it there; fails for a node that is not connected. */
    public Task<Void> g(Intent intent, String nodeId) {
        o node = t.peer(nodeId);
        if (node == null) {
            return Tasks.forException(new IllegalStateException("node not connected: " + nodeId));
        }
        node.intents.add(intent);
        return Tasks.forResult(null);
    }
}
