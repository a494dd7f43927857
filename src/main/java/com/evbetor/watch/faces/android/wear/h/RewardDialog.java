/*
 * Offers a rewarded video. The watch button passes the tap to the WatchVideoListener given at
 * construction, and the close button dismisses the dialog.
 */
package com.evbetor.watch.faces.android.wear.h;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tpas.neon.blue.watch.face.R;
import com.evbetor.watch.faces.android.wear.i.WatchVideoListener;

public class RewardDialog extends Dialog {

    private final WatchVideoListener listener;

    /**
     * The listener is stored as it is passed, so a null listener makes the watch tap throw.
     */
    public RewardDialog(Context context, WatchVideoListener listener) {
        super(context);
        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reward);

        ImageView watchButton = findViewById(R.id.watch_video_button);
        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, so it stays open unless the listener closes
                // it.
                listener.onWatchVideoClicked();
            }
        });

        ImageView closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }
}
