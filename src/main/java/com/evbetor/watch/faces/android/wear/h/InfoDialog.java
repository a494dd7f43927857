/*
 * Shows an untitled info dialog drawn in the supplied typeface, with two buttons: one closes it
 * and one opens a chooser of email apps addressed to the support address from the string
 * resources.
 */
package com.evbetor.watch.faces.android.wear.h;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tpas.neon.blue.watch.face.R;

public class InfoDialog extends Dialog {



    ImageView okButton;
    ImageView supportButton;
    TextView titleView;
    TextView textView;
    Context parent;

    Typeface main;

    /**
     * The context is kept to read string resources and to start the email activity. The typeface
     * is only stored here and is applied to both text views in onCreate.
     */
    public InfoDialog(Context context, Typeface typeface) {
        super(context);
        parent = context;
        main = typeface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting a window feature has to happen before setContentView, because Android throws
        // if it is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_info);
        // The transparent window background leaves only the layout's own drawing visible around
        // its content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        okButton = findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        supportButton = findViewById(R.id.support_btn);
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_SENDTO intent with a mailto URI limits the chooser to email apps. The
                // subject is the support_subject string, then a space, then the package name.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts(
                                "mailto",parent.getString(R.string.support_mail), null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        parent.getResources().getString(R.string.support_subject) + " " +parent.getPackageName());
                parent.startActivity(Intent.createChooser(emailIntent, "Send email..."));

            }
        });


        // The views exist only after setContentView has run, so these lookups must come after it.
        titleView = findViewById(R.id.dialog_info_title);
        titleView.setTypeface(main);

        textView = findViewById(R.id.dialog_info_text);
        textView.setTypeface(main);



    }
}
