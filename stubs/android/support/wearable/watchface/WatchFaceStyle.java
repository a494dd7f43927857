// Stand-in for the Wear watch-face host library's WatchFaceStyle and its builder.
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {
    public static class b_2 {
        public b_2(Service service) {
        }

        public WatchFaceStyle a() {
            return new WatchFaceStyle();
        }
    }
}
