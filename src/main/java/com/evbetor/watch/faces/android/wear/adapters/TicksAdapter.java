/*
 * Shows a RecyclerView of styles whose thumbnails are drawables named "ticks_c" plus a number, and
 * inserts one native ad row at row 4 once setNativeAd receives an ad. Style indices run from 0 to
 * number_of_face_styles minus 1. Rows after the ad sit one above their style index, and each
 * method converts between the two. Tapping a thumbnail sends the style index to the AdCallback.
 * Tapping a lock stores the index in pendingStyle, and onRewardEarned later saves a "ticks_c" flag
 * in SharedPreferences, selects that style and refreshes the list.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.evbetor.watch.faces.android.wear.i.AdCallback;
import com.evbetor.watch.faces.android.wear.j.AdManager;
import com.tpas.neon.blue.watch.face.R;

public class TicksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_TYPE_SELECTION = 1;
    public static final int ADS = 0;
    /** The owning screen's callback; each adapter keeps its own. */
    private AdCallback listener;
    private Context context;

    /**
     * Null until setNativeAd receives a non-null ad. Nothing here resets it, so from then on the
     * list keeps the ad row and the shifted rows.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * Stores a style index, not a row. It starts at 0, so style 0 is marked first.
     */
    private int selectedPosition;

    /**
     * The style index awaiting a reward, or -1 when no lock tap is pending.
     */
    private int pendingStyle = -1;

    private final SharedPreferences prefs;

    public TicksAdapter(Context context, AdCallback listener) {
        this.context = context;
        this.listener = listener;
        selectedPosition = 0;
        // The file name comes from REWARD_KEY, and this adapter's
        // keys start with "ticks_c".
        prefs  = context.getSharedPreferences(context.getString(R.string.REWARD_KEY), Context.MODE_PRIVATE);
    }

    /**
     * Set the selected item position
     *
     * @param position style index to select
     */
    public void setSelectedPosition(int position) {
        // Get already selected item to remove the selected border
        if (nativeAd != null) {
            // The old selection is converted to its row: with an ad, style 8 is row 9, while style
            // 1 is row 1.
            notifyItemChanged(selectedPosition >= 4 ? selectedPosition + 1 : selectedPosition);
            selectedPosition = position;
            // Shifts only the local copy for the row refresh. Style 4 refreshes row 5, and
            // selectedPosition stays 4.
            if (position >= 4) {
                position = position + 1;
            }
        } else {
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
        }
        // Select the clicked item
        notifyItemChanged(position);
    }

    /**
     * For pendingStyle 8 it writes true under "ticks_c9", selects style 8 and clears the pending
     * value. The key matches the one onBindViewHolder checks.
     */
    public void onRewardEarned() {
        prefs.edit().putBoolean("ticks_c" + (pendingStyle + 1), true).apply();
        setSelectedPosition(pendingStyle);
        pendingStyle = -1;
        // Reloads every row so each lock icon reflects the stored flags.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Return the number of styles, plus one for the native ad item
        if (nativeAd != null) {
            // One extra row with an ad: for example, 12 styles give 13 rows, with the ad at row 4
            // and style 11 at row 12.
            return context.getResources().getInteger(R.integer.number_of_face_styles) + 1;
        }
        return context.getResources().getInteger(R.integer.number_of_face_styles);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 4 holds the native ad once one is loaded
        if (nativeAd != null && position == 4) {
            return ADS;
        }
        return ITEM_TYPE_SELECTION;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        switch (viewType) {

            case ADS:

                NativeAdHolder nativeAdHolder = (NativeAdHolder) holder;
                if (nativeAd != null) {
                    // With an ad held, the loader is hidden, the container is shown and the ad
                    // content is bound.
                    nativeAdHolder.loader.setVisibility(View.INVISIBLE);
                    nativeAdHolder.adContainer.setVisibility(View.VISIBLE);
                    nativeAdHolder.bindNativeAd(nativeAd);
                } else {
                    nativeAdHolder.loader.setVisibility(View.VISIBLE);
                    nativeAdHolder.adContainer.setVisibility(View.INVISIBLE);
                }
                break;

            case ITEM_TYPE_SELECTION:
                SelectorHolder selectorHolder = (SelectorHolder) holder;
                // Undoes the shift: with an ad, row 9 shows style 8, and rows below 4 are
                // unchanged.
                if (nativeAd != null && position > 4) {
                    position = position - 1;
                }
                // The drawable is looked up by name, so style 0 loads "ticks_c1", and each style
                // needs that drawable in the package.
                Glide.with(context)
                        .asDrawable()
                        .load(ContextCompat.getDrawable(context,
                                context.getResources()
                                        .getIdentifier("ticks_c" + (position + 1),
                                                "drawable",
                                                context.getPackageName())))
                        .into(selectorHolder.selectorImage);

                if (position == selectedPosition) {
                    selectorHolder.selectionImage.setVisibility(View.VISIBLE);
                } else {
                    selectorHolder.selectionImage.setVisibility(View.GONE);
                }
                // if the style index is an unlockable style
                if (position > context.getResources().getInteger(R.integer.number_of_unlock_styles) &&
                        !prefs.getBoolean("ticks_c" + (position + 1), false)) {
                    // Locked when the index is above number_of_unlock_styles and no flag is saved.
                    // If the resource were 5, style 6 would stay locked until "ticks_c7" is true.
                    selectorHolder.lockImage.setVisibility(View.VISIBLE);
                } else {
                    selectorHolder.lockImage.setVisibility(View.GONE);
                }

                break;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;

        switch (viewType) {

            case ADS:
                view = inflater.inflate(R.layout.list_native_ad, parent, false);
                return new NativeAdHolder(view);
            case ITEM_TYPE_SELECTION:
                view = inflater.inflate(R.layout.selector_layout, parent, false);
                return new SelectorHolder(view);
        }

        view = inflater.inflate(R.layout.selector_layout, parent, false);
        return new SelectorHolder(view);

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

    public class SelectorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView selectorImage;
        private final ImageView lockImage;
        private final ImageView selectionImage;

        public SelectorHolder(View view) {
            super(view);
            selectorImage = view.findViewById(R.id.selector_image);
            lockImage = view.findViewById(R.id.lock_image);
            selectionImage = view.findViewById(R.id.selector_image_selection);

            selectorImage.setOnClickListener(this);
            lockImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int id = v.getId();

            // Positions after the ad slot are shifted by one
            boolean hasNativeAd = nativeAd != null && getAdapterPosition() > 4;
            // With an ad, a tap on row 9 gives offset 1 and style 8, and rows 0 to 3 give offset
            // 0.
            int offset = hasNativeAd ? 1 : 0;

            switch (id) {
                case R.id.lock_image:
                    // Needs both an AdManager instance and a loaded rewarded ad. Then the listener
                    // is notified and the index is kept. Otherwise a toast appears and
                    // pendingStyle returns to -1.
                    if (AdManager.getInstance() != null && AdManager.getInstance().isRewardedAdLoaded()) {
                        listener.onLockedStyleClicked();
                        pendingStyle = getAdapterPosition() - offset;
                    } else {
                        Toast.makeText(context,context.getText(R.string.rewardVideoNotAvailable), Toast.LENGTH_SHORT).show();
                        pendingStyle = -1;
                    }
                    break;

                case R.id.selector_image:
                    // Reports the index only, because the selection mark moves through
                    // setSelectedPosition.
                    listener.onStyleSelected(getAdapterPosition() - offset);
                    break;
            }
        }
    }

    /**
     * The inflated layout's root must be a UnifiedNativeAdView, because the constructor casts it.
     */
    public class NativeAdHolder extends RecyclerView.ViewHolder {
        UnifiedNativeAdView adView;
        ProgressBar loader;
        RelativeLayout adContainer;

        public NativeAdHolder(View view) {
            super(view);
            adView = (UnifiedNativeAdView) view;
            adContainer = (RelativeLayout) view.findViewById(R.id.native_holder);
            loader = (ProgressBar) view.findViewById(R.id.loader);
        }

        /**
         * Registers either the media view or the main image and hides the other, then fills the
         * headline, body and call-to-action texts.
         */
        public void bindNativeAd(UnifiedNativeAd nativeAd) {

            VideoController videoController = nativeAd.k();

            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void a() {
                    super.a();
                }
            });

            MediaView mediaView = adView.findViewById(R.id.mediaView);
            ImageView mainImage = adView.findViewById(R.id.imgMainImage);


            // The controller's result picks which view the ad view uses for media, and the other
            // is hidden.
            if (videoController.a()) {
                adView.setMediaView(mediaView);
                mainImage.setVisibility(View.GONE);

            } else {
                adView.setImageView(mainImage);
                mediaView.setVisibility(View.GONE);

                // An exception while reading the first image is printed, and the image view keeps
                // its previous content.
                try {
                    mainImage.setImageDrawable(((NativeAd.Image) nativeAd.g()
                            .get(0)).a());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            adView.setHeadlineView(adView.findViewById(R.id.txtTittle));
            adView.setBodyView(adView.findViewById(R.id.txtBody));
            adView.setCallToActionView(adView.findViewById(R.id.btnCTA));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.e());
            ((TextView) adView.getBodyView()).setText(nativeAd.c());
            ((Button) adView.getCallToActionView()).setText(nativeAd.d());

            // Called last, once every asset view is registered and filled.
            adView.setNativeAd(nativeAd);
        }
    }
}
