/*
 * Lists widget styles in a RecyclerView, one preview image per row with a selection marker and a
 * lock overlay, and inserts a native ad row at adapter position 4 once setNativeAd provides one.
 * The selected and pending styles are kept as logical indexes that ignore the ad row. Conversions
 * to and from adapter positions add or subtract one beyond slot 4. A tap on the preview passes the
 * logical style to the AdCallback. A tap on the lock, if AdManager has a rewarded ad loaded,
 * records the style and calls onLockedStyleClicked, and onRewardEarned then saves a widgets_N
 * unlock flag and selects that style.
 */
package com.evbetor.watch.faces.android.wear.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

public class WidgetsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Private preferences file named by REWARD_KEY, holding the widgets_N unlock flags.
     */
    private final SharedPreferences prefs;

    /**
     * Logical index of the highlighted widget style, ignoring the ad row.
     */
    private int selectedPosition = 0;
    /**
     * Style waiting for a reward, or -1; read and cleared by onRewardEarned.
     */
    private int pendingStyle = -1;

    /** The owning screen's callback; each adapter keeps its own. */
    private AdCallback listener;
    /**
     * Set by the first non-null ad; later ads replace it, but nothing here resets it to null.
     */
    private UnifiedNativeAd nativeAd;

    public WidgetsAdapter(Context context, AdCallback listener) {
        super();
        this.context = context;
        this.listener = listener;
        prefs = context.getSharedPreferences(context.getString(R.string.REWARD_KEY), Context.MODE_PRIVATE);
    }

    /**
     * The previous row is notified under its old adapter position before the field changes.
     * Example with an ad: moving from style 5 to style 2 notifies positions 6 and 2.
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
        // Assumes a lock tap set pendingStyle; with -1 the key becomes "widgets_0". Style 2 is
        // stored as "widgets_3", the key onBindViewHolder reads.
        prefs.edit().putBoolean("widgets_" + (pendingStyle + 1), true).apply();
        setSelectedPosition(pendingStyle);
        pendingStyle = -1;

        // Full rebind so the freshly unlocked row drops its lock.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Row count comes from number_of_face_styles, plus one for the ad slot.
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
                // The cast relies on onCreateViewHolder building a NativeAdViewHolder for view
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
                WidgetViewHolder widgetViewHolder = (WidgetViewHolder) holder;

                // Undoes the ad shift: adapter position 6 is style 5.
                if (nativeAd != null && position > 4) {
                    position -= 1;
                }

                // Loads widgets_N_custom, where N is the 1-based style, so style 5 loads
                // widgets_6_custom, looked up by name through getIdentifier.
                com.bumptech.glide.Glide.with(context).asDrawable().load(androidx.core.content.ContextCompat.getDrawable(context, context.getResources().getIdentifier("widgets_" + (position + 1) + "_custom", "drawable", context.getPackageName()))).into(widgetViewHolder.selectorImage);

                if (position == selectedPosition) {
                    widgetViewHolder.selectionImage.setVisibility(View.VISIBLE);
                } else {
                    widgetViewHolder.selectionImage.setVisibility(View.GONE);
                }

                // Locked only past number_of_unlock_styles and only while no true flag is stored
                // for this style.
                if (position > context.getResources().getInteger(R.integer.number_of_unlock_styles) && !prefs.getBoolean("widgets_" + (position + 1), false)) {
                    widgetViewHolder.lockImage.setVisibility(View.VISIBLE);
                } else {
                    widgetViewHolder.lockImage.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 0) {
            View view = inflater.inflate(R.layout.list_native_ad, parent, false);
            return new NativeAdViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.selector_layout, parent, false);

            // Every non-ad view type yields a WidgetViewHolder over selector_layout.
            switch (viewType) {
                case 1: {
                    return new WidgetViewHolder(view);
                }
                default: {
                    return new WidgetViewHolder(view);
                }
            }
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
     * Fills the ad row; the constructor casts the inflated root to UnifiedNativeAdView.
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

            // The media view or the image view is chosen by what the controller's a() returns; in
            // the image branch, an exception from reading the first entry of g() is printed and
            // leaves the image unset.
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

            // Views are registered before their text is set, because the text is written through
            // the matching getters.
            nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.txtTittle));
            nativeAdView.setBodyView(nativeAdView.findViewById(R.id.txtBody));
            nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.btnCTA));

            ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.e());
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.c());
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.d());

            // Registered last, after the asset views and their text are in place.
            nativeAdView.setNativeAd(nativeAd);
        }
    }

    public class WidgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView selectorImage;
        private final ImageView lockImage;
        private final ImageView selectionImage;

        public WidgetViewHolder(View itemView) {
            super(itemView);

            selectorImage = itemView.findViewById(R.id.selector_image);
            lockImage = itemView.findViewById(R.id.lock_image);
            selectionImage = itemView.findViewById(R.id.selector_image_selection);

            // The preview and the lock both use this holder as listener and are told apart by id
            // in onClick.
            selectorImage.setOnClickListener(this);
            lockImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int decrease = 0;

            // With an ad shown, positions after 4 sit one above their style index.
            if (nativeAd != null && getAdapterPosition() > 4) {
                decrease = 1;
            }

            switch (v.getId()) {
                case R.id.selector_image: {
                    listener.onStyleSelected(getAdapterPosition() - decrease);
                    break;
                }
                case R.id.lock_image: {
                    // Without a loaded rewarded ad, the tap only shows a toast and clears
                    // pendingStyle, so an older pending style is not carried over.
                    if (AdManager.getInstance() != null && AdManager.getInstance().isRewardedAdLoaded()) {
                        listener.onLockedStyleClicked();
                        // Recorded after the callback; onRewardEarned reads it when the reward
                        // arrives.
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
