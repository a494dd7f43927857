package com.evbetor.watch.faces.android.wear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.tpas.neon.blue.watch.face.R;

import java.util.Calendar;

/**
 * Draws the analog face for AnalogFaceService. Every image is face-sized and scaled to the bounds:
 * the background, the markers, the gadgets (widget dial, battery hand and date), then the hands
 * turned about the centre. It starts with style 1 of every part; each setter replaces only its own
 * images.
 */
public class WatchFaceRenderer {

    /**
     * Centre of the widget dial, as a share of the face's width and height. The battery hand turns
     * about it.
     */
    private static final float DIAL_X = 0.5f, DIAL_Y = 0.7f;
    /** Where the day of the month is drawn (centre of its baseline), as a share of the face. */
    private static final float DATE_X = 0.75f, DATE_Y = 0.53f;

    private static WatchFaceRenderer instance;

    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap background;
    private Bitmap markersCircle, markersCircleAmbient, markersSquare, markersSquareAmbient;
    private Bitmap hourHand, hourHandAmbient, minuteHand, minuteHandAmbient, secondHand;
    private Bitmap widget, widgetAmbient, smallHand, smallHandAmbient;

    private boolean round = true, interactive = true, ambient;
    private int batteryLevel;

    public static WatchFaceRenderer getInstance(Context context) {
        if (instance == null) {
            instance = new WatchFaceRenderer(context.getApplicationContext());
        }
        return instance;
    }

    private WatchFaceRenderer(Context context) {
        setBackground(decode(context, R.drawable.watch_bg_1));
        setMarkers(decode(context, R.drawable.ticks_c1), decode(context, R.drawable.ticks_c1_ambient),
                decode(context, R.drawable.ticks_s1), decode(context, R.drawable.ticks_s1_ambient));
        setHourHand(decode(context, R.drawable.hour_1), decode(context, R.drawable.hour_1_ambient));
        setMinuteHand(decode(context, R.drawable.min_1), decode(context, R.drawable.min_1_ambient));
        setSecondHand(decode(context, R.drawable.sec_1));
        setGadgets(decode(context, R.drawable.widget_1), decode(context, R.drawable.widget_1_ambient),
                decode(context, R.drawable.small_hand_1), decode(context, R.drawable.small_hand_1_ambient));
        setDateTextStyle(context.getColor(R.color.date_text_color_1),
                Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font1)));
        datePaint.setTextAlign(Paint.Align.CENTER);
    }

    private static Bitmap decode(Context context, int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    public void setRound(boolean round) {
        this.round = round;
    }

    /** The date text is sized to the surface. */
    public void setSurfaceSize(int width, int height) {
        datePaint.setTextSize(height * 0.08f);
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setAmbient(boolean ambient) {
        this.ambient = ambient;
    }

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    public void setMarkers(Bitmap circle, Bitmap circleAmbient, Bitmap square, Bitmap squareAmbient) {
        markersCircle = circle;
        markersCircleAmbient = circleAmbient;
        markersSquare = square;
        markersSquareAmbient = squareAmbient;
    }

    public void setHourHand(Bitmap hand, Bitmap ambient) {
        hourHand = hand;
        hourHandAmbient = ambient;
    }

    public void setMinuteHand(Bitmap hand, Bitmap ambient) {
        minuteHand = hand;
        minuteHandAmbient = ambient;
    }

    public void setSecondHand(Bitmap hand) {
        secondHand = hand;
    }

    public void setGadgets(Bitmap widget, Bitmap widgetAmbient, Bitmap smallHand, Bitmap smallHandAmbient) {
        this.widget = widget;
        this.widgetAmbient = widgetAmbient;
        this.smallHand = smallHand;
        this.smallHandAmbient = smallHandAmbient;
    }

    public void setDateTextStyle(int color, Typeface font) {
        datePaint.setColor(color);
        datePaint.setTypeface(font);
    }

    /** The raw battery level, 0 to 100, turns the widget's small hand over a full turn. */
    public void setBatteryLevel(int level) {
        batteryLevel = level;
    }

    public void draw(Canvas canvas, Rect bounds) {
        Calendar now = Calendar.getInstance();
        if (ambient) {
            canvas.drawColor(Color.BLACK);
        } else {
            drawImage(canvas, bounds, background, 0, 0.5f, 0.5f);
        }
        drawImage(canvas, bounds, round ? (ambient ? markersCircleAmbient : markersCircle)
                : (ambient ? markersSquareAmbient : markersSquare), 0, 0.5f, 0.5f);

        drawImage(canvas, bounds, ambient ? widgetAmbient : widget, 0, 0.5f, 0.5f);
        drawImage(canvas, bounds, ambient ? smallHandAmbient : smallHand, batteryLevel * 3.6f, DIAL_X, DIAL_Y);
        canvas.drawText(String.valueOf(now.get(Calendar.DAY_OF_MONTH)),
                bounds.left + bounds.width() * DATE_X, bounds.top + bounds.height() * DATE_Y, datePaint);

        float seconds = now.get(Calendar.SECOND) + now.get(Calendar.MILLISECOND) / 1000f;
        float minutes = now.get(Calendar.MINUTE) + seconds / 60f;
        drawImage(canvas, bounds, ambient ? hourHandAmbient : hourHand,
                (now.get(Calendar.HOUR) + minutes / 60f) * 30f, 0.5f, 0.5f);
        drawImage(canvas, bounds, ambient ? minuteHandAmbient : minuteHand, minutes * 6f, 0.5f, 0.5f);
        if (interactive && !ambient) {
            drawImage(canvas, bounds, secondHand, seconds * 6f, 0.5f, 0.5f);
        }
    }

    /** Draws a face-sized image over the bounds, turned by degrees about the given point. */
    private void drawImage(Canvas canvas, Rect bounds, Bitmap image, float degrees, float pivotX, float pivotY) {
        canvas.save();
        canvas.rotate(degrees, bounds.left + bounds.width() * pivotX, bounds.top + bounds.height() * pivotY);
        canvas.drawBitmap(image, null, bounds, imagePaint);
        canvas.restore();
    }
}
