// Stand-in for the Wear watch-face host library's WatchFaceStyle and its builder.
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {
    public static class Builder {
        public Builder(Service service) {
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle();
        }
    }
}
