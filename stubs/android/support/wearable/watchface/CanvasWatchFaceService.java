// Stand-in for the Wear watch-face host library's canvas watch-face service; host-side calls do what Wear OS would.
package android.support.wearable.watchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

public abstract class CanvasWatchFaceService extends WallpaperService {
    @Override
    public abstract Engine onCreateEngine();

    /** Host side: creates an engine on a width x height screen, round or not, and sizes its surface. */
    public Engine createEngine(int width, int height, boolean round) {
        Engine engine = onCreateEngine();
        engine.holder = new Holder(width, height);
        engine.onCreate(engine.holder);
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(round).build());
        engine.onSurfaceChanged(engine.holder, PixelFormat.RGBA_8888, width, height);
        return engine;
    }

    public class Engine extends WallpaperService.Engine {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable frame = this::drawFrame;
        private Holder holder;
        private boolean visible;
        private boolean ambient;
        private WatchFaceStyle style;

        public void setWatchFaceStyle(WatchFaceStyle style) {
            this.style = style;
        }

        /** Schedules one frame about 16 ms ahead unless one is pending. */
        public void invalidate() {
            if (!handler.hasCallbacks(frame)) {
                handler.postDelayed(frame, 16);
            }
        }

        public boolean isInAmbientMode() {
            return ambient;
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        public void onAmbientModeChanged(boolean inAmbient) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(frame);
        }

        /** Host side: shows or hides the face, then onVisibilityChanged. */
        public void setVisible(boolean visible) {
            this.visible = visible;
            onVisibilityChanged(visible);
        }

        /** Host side: enters or leaves ambient mode, then onAmbientModeChanged. */
        public void setAmbient(boolean ambient) {
            this.ambient = ambient;
            onAmbientModeChanged(ambient);
        }

        /** Host side: sends a time tick. */
        public void tick() {
            onTimeTick();
        }

        /** Host side: the screen the frames are drawn on. */
        public Bitmap getScreen() {
            return holder.screen;
        }

        private void drawFrame() {
            Canvas canvas = holder.lockCanvas();
            onDraw(canvas, holder.getSurfaceFrame());
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /** The surface: a Bitmap kept as the screen. */
    private static class Holder implements SurfaceHolder {
        final Bitmap screen;

        Holder(int width, int height) {
            screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        public void addCallback(Callback callback) {
        }

        public void removeCallback(Callback callback) {
        }

        public boolean isCreating() {
            return false;
        }

        public void setType(int type) {
        }

        public void setFixedSize(int width, int height) {
        }

        public void setSizeFromLayout() {
        }

        public void setFormat(int format) {
        }

        public void setKeepScreenOn(boolean screenOn) {
        }

        public Canvas lockCanvas() {
            return new Canvas(screen);
        }

        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        public void unlockCanvasAndPost(Canvas canvas) {
        }

        public Rect getSurfaceFrame() {
            return new Rect(0, 0, screen.getWidth(), screen.getHeight());
        }

        public Surface getSurface() {
            return null;
        }
    }
}
