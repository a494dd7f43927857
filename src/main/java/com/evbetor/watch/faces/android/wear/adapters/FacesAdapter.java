/*
 * Backs a RecyclerView of predefined watch-face styles, each row showing a circle and a square
 * preview drawable, a selection marker and a lock, with a native ad row inserted at adapter
 * position 4 once setNativeAd supplies an ad. Style indexes are logical (0-based, ad excluded),
 * and every conversion between them and adapter positions shifts by one past the ad slot. Row taps
 * report the logical style to the AdCallback. Lock taps, when AdManager reports a loaded rewarded
 * ad, remember the style in pendingStyle and notify the callback. A later onRewardEarned call
 * stores the unlock flag in SharedPreferences and selects that style.
 */
package com.evbetor.watch.faces.android.wear.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.evbetor.watch.faces.android.wear.i.AdCallback;
import com.evbetor.watch.faces.android.wear.j.AdManager;
import com.tpas.neon.blue.watch.face.R;

public class FacesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;

    /**
     * Logical style index of the last lock tap that could start a rewarded ad; -1 when none is
     * pending, and reset after each reward or each tap with no ad available.
     */
    private int pendingStyle = -1;
    /**
     * Logical index of the highlighted style, not an adapter position; starts at 0.
     */
    private int selectedPosition;
    /** The owning screen's callback; each adapter keeps its own. */
    private AdCallback listener;
    /**
     * Null until setNativeAd receives an ad; whether it is set alone decides if the ad slot
     * exists, and nothing in this class sets it back to null.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Holds one boolean per unlocked style, keyed by the style's 1-based number, in a private
     * preferences file named by REWARD_KEY.
     */
    private final SharedPreferences prefs;


    public FacesAdapter(Context context, AdCallback listener) {
        super();
        this.context = context;
        this.listener = listener;

        this.selectedPosition = 0;
        prefs = context.getSharedPreferences(context.getString(R.string.REWARD_KEY), Context.MODE_PRIVATE);
    }

    /**
     * Redraws the old and new highlighted rows. The argument and the field are logical indexes, so
     * with an ad both are shifted to adapter positions: style 6 becomes position 7, while style 3
     * stays at 3. The old row is notified before the field is overwritten, and the new one after
     * the local copy is shifted.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (nativeAd != null) {
            notifyItemChanged(this.selectedPosition >= 4 ? this.selectedPosition+1 : this.selectedPosition);
            this.selectedPosition = selectedPosition;
            if (selectedPosition >= 4) {
                selectedPosition += 1;
            }
        } else {
            notifyItemChanged(this.selectedPosition);
            this.selectedPosition = selectedPosition;
        }
        notifyItemChanged(selectedPosition);
    }

    public void onRewardEarned() {
        // Assumes a lock tap has set pendingStyle; with -1 the flag is written as "clock_0". Style
        // 5 is stored as "clock_6", the same key onBindViewHolder reads for the lock.
        prefs.edit().putBoolean("clock_" + (pendingStyle + 1), true).apply();
        setSelectedPosition(pendingStyle);
        pendingStyle = -1;

        // Rebinds every row so the lock on the newly rewarded style disappears;
        // setSelectedPosition alone only redraws the old and new selection.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the ad slot once an ad is held.
        if (nativeAd != null) {
            return context.getResources().getInteger(R.integer.number_of_face_styles)+1;
        } else {
            return context.getResources().getInteger(R.integer.number_of_face_styles);
        }
    }

    // Once loaded, the native ad takes the slot at position 4 (view type 0).
    @Override
    public int getItemViewType(int position) {
        if (nativeAd != null && position == 4) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0: {
                // The cast relies on onCreateViewHolder creating a NativeAdViewHolder for view
                // type 0.
                NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
                if (nativeAd != null) {
                    nativeAdViewHolder.loader.setVisibility(View.INVISIBLE);
                    nativeAdViewHolder.nativeHolder.setVisibility(View.VISIBLE);

                    nativeAdViewHolder.populate(nativeAd);
                } else {
                    nativeAdViewHolder.loader.setVisibility(View.VISIBLE);
                    nativeAdViewHolder.nativeHolder.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case 1: {
                FaceViewHolder faceViewHolder = (FaceViewHolder) holder;
                // Maps the adapter position back to a logical style: with an ad, position 7
                // becomes style 6, and positions below 4 need no change.
                if (nativeAd != null && position > 4) {
                    position -= 1;
                }

                // Drawable names are built from the 1-based style number, so style 6 loads
                // clock_7_circle and clock_7_square, resolved by name at run time through
                // getIdentifier in this package.
                com.bumptech.glide.Glide.with(context).asDrawable().load(androidx.core.content.ContextCompat.getDrawable(context, context.getResources().getIdentifier("clock_" + (position + 1) + "_circle", "drawable", context.getPackageName()))).into(faceViewHolder.circleImage);
                com.bumptech.glide.Glide.with(context).asDrawable().load(androidx.core.content.ContextCompat.getDrawable(context, context.getResources().getIdentifier("clock_" + (position + 1) + "_square", "drawable", context.getPackageName()))).into(faceViewHolder.squareImage);

                if (position == selectedPosition) {
                    faceViewHolder.selectorImage.setVisibility(View.VISIBLE);
                } else {
                    faceViewHolder.selectorImage.setVisibility(View.GONE);
                }

                // Styles up to and including number_of_unlock_styles are always open; a later
                // style shows the lock until onRewardEarned has stored true under its clock_N key.
                if (position > context.getResources().getInteger(R.integer.number_of_unlock_styles) && !prefs.getBoolean("clock_" + (position + 1), false)) {
                    faceViewHolder.lockImage.setVisibility(View.VISIBLE);
                } else {
                    faceViewHolder.lockImage.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View type 0 is the ad row; every other type gets a face row.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.list_native_ad, parent, false);
            return new NativeAdViewHolder(view);
        }
        else {
            View view = inflater.inflate(R.layout.item_predefined_face, parent, false);
            return new FaceViewHolder(view);
        }
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        if (nativeAd != null) {
            // The first ad adds slot 4 and shifts the later rows; a later one only replaces it.
            boolean added = this.nativeAd == null;
            this.nativeAd = nativeAd;
            if (added) {
                notifyItemInserted(4);
            } else {
                notifyItemChanged(4);
            }
        }
    }

    /**
     * Binds the held native ad into the ad row; the inflated root of list_native_ad must itself be
     * a UnifiedNativeAdView, because the constructor casts it.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        UnifiedNativeAdView nativeAdView;
        RelativeLayout nativeHolder;
        ProgressBar loader;

        public NativeAdViewHolder(View itemView) {
            super(itemView);

            nativeAdView = (UnifiedNativeAdView) itemView;
            nativeHolder = itemView.findViewById(R.id.native_holder);
            loader = itemView.findViewById(R.id.loader);
        }

        public void populate(UnifiedNativeAd nativeAd) {
            VideoController mVideoController = nativeAd.k();
            mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void a() {
                    super.a();
                }
            });

            com.google.android.gms.ads.formats.MediaView mediaView = nativeAdView.findViewById(R.id.mediaView);
            ImageView mainImageView = nativeAdView.findViewById(R.id.imgMainImage);

            // When the controller's a() returns true, the media view is registered and the image
            // view hidden. Otherwise the image view is registered, the media view hidden and the
            // first entry of g() drawn, with any exception printed and the image left as it was.
            if (mVideoController.a()) {
                nativeAdView.setMediaView(mediaView);
                mainImageView.setVisibility(View.GONE);
            } else {
                nativeAdView.setImageView(mainImageView);
                mediaView.setVisibility(View.GONE);
                try {
                    mainImageView.setImageDrawable(((
                            NativeAd.Image) nativeAd.g().get(0)).a());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The text below is written through these getters, so the headline, body and
            // call-to-action views must be registered first; setNativeAd comes last, after every
            // asset view is in place.
            nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.txtTittle));
            nativeAdView.setBodyView(nativeAdView.findViewById(R.id.txtBody));
            nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.btnCTA));

            ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.e());
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.c());
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.d());

            nativeAdView.setNativeAd(nativeAd);
        }
    }

    public class FaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView circleImage;
        private final ImageView squareImage;
        private final ImageView selectorImage;
        private final ImageView lockImage;

        public FaceViewHolder(View itemView) {
            super(itemView);

            circleImage = itemView.findViewById(R.id.predefined_circle_image);
            squareImage = itemView.findViewById(R.id.predefined_square_image);
            selectorImage = itemView.findViewById(R.id.predefined_selector);
            lockImage = itemView.findViewById(R.id.predefined_lock);

            // Both the whole row and the lock icon route to onClick, which tells them apart by
            // view id.
            LinearLayout layout = itemView.findViewById(R.id.item_holder);
            layout.setOnClickListener(this);
            lockImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int decrease = 0;

            // Converts the adapter position to a logical style index the same way onBindViewHolder
            // does: with an ad, position 5 is style 4.
            if (nativeAd != null && getAdapterPosition() > 4) {
                decrease = 1;
            }

            switch (v.getId()) {
                case R.id.item_holder: {
                    listener.onStyleSelected(getAdapterPosition() - decrease);
                    break;
                }
                case R.id.predefined_lock: {
                    // Only when AdManager exists and reports a loaded rewarded ad is the tap
                    // remembered for onRewardEarned; otherwise a toast is shown and any earlier
                    // pending style is dropped.
                    if (AdManager.getInstance() != null && AdManager.getInstance().isRewardedAdLoaded()) {
                        listener.onLockedStyleClicked();
                        pendingStyle = getAdapterPosition() - decrease;
                    } else {
                        Toast.makeText(context, context.getText(R.string.rewardVideoNotAvailable), Toast.LENGTH_SHORT).show();
                        pendingStyle = -1;
                    }

                    break;
                }
            }
        }
    }
}
