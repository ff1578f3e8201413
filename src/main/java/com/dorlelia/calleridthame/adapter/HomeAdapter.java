/*
 * Drives a mixed home list of HomeInfo entries in three row kinds chosen by each entry's type: a
 * title row that opens app settings, an ad row, and theme rows. A theme row shows an icon taken
 * from a remote URL, a file path or a resource. Tapping a theme row opens ResultsActivity; tapping
 * its check mark does the same for entries not yet downloaded, or otherwise makes the entry the
 * single selected one. Selection lives in each HomeInfo's isselect flag: clearSelection resets
 * every flag, a Handler-posted task redraws the list, and ContactStore.save persists the choice
 * before a toast and a local broadcast announce it.
 */
package com.dorlelia.calleridthame.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.activity.ResultsActivity;
import com.dorlelia.calleridthame.adapter.base.BaseListAdapter;
import com.dorlelia.calleridthame.store.ContactStore;
import com.dorlelia.calleridthame.store.StoreCallback;
import com.dorlelia.calleridthame.dialog.NotTipDialog;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.util.Constants;
import com.dorlelia.calleridthame.util.FontLoader;
import com.dorlelia.calleridthame.util.ImageLoader;
import com.dorlelia.calleridthame.util.PermissionHelper;
import com.dorlelia.calleridthame.util.SystemUtils;

public class HomeAdapter extends BaseListAdapter<HomeInfo> {
    private Context context;

    private Activity activity;

    /**
     * Bound to the thread that builds the adapter, normally the main thread, so the posted
     * refreshTask runs there.
     */
    private Handler handler;

    /**
     * Fixed at construction from SystemUtils.isValidRegion; when true, the title row image is
     * drawn rotated 180 degrees.
     */
    private boolean isRotated;

    public HomeAdapter(Context context) {
        super(context);
        this.context = context;
        this.activity = (Activity) context;
        this.handler = new Handler();
        isRotated = SystemUtils.isValidRegion(context);
    }


    /**
     * Redraws every row; it is posted rather than called directly, so the redraw happens after the
     * current click handler returns.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };


    /**
     * Only clears the flags and does not notify the RecyclerView, so callers must refresh the list
     * afterwards; a null list is skipped.
     */
    public void clearSelection() {
        if (this.items != null) {
            for (HomeInfo info : items) {
                info.setIsselect(false);
            }
        }
    }

    /**
     * Told of theme-row taps with an event code and a flag; the click handlers call it directly,
     * so it must be set before any theme row is tapped.
     */
    private OnItemActionListener listener;

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public interface OnItemActionListener {
        void onItemAction(int event, boolean enable);
    }


    @Override
    public int getItemViewType(int position) {
        // Types 1011 and 2022 pass through as view types; every other type, including the DIY
        // ones, maps to 0 and gets the theme item layout.
        int type = items.get(position).getType();
        if (type == 1011) {
            return 1011;
        } else if(type == 2022) {
            return 2022;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types match getItemViewType: 1011 gets the title layout, 2022 the ad layout,
        // anything else the theme layout; inflater comes from BaseListAdapter.
        if (viewType == 1011) {
            View root = inflater.inflate(R.layout.item_home_title, parent, false);
            return new TitleViewHolder(root);
        } else if (viewType == 2022) {
            View root = inflater.inflate(R.layout.item_ad, parent, false);
            return new AdViewHolder(root);
        }
        View root = inflater.inflate(R.layout.item_home, parent, false);
        return new ItemViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputed from the item at this position, so it matches the holder kind created for it.
        int itemViewType = getItemViewType(position);
        if (itemViewType == 1011) {
            TitleViewHolder ivh = (TitleViewHolder) holder;
            ivh.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the system settings for this app, then schedules a tip screen to
                    // follow, in that order.
                    PermissionHelper.openAppSettings(activity);
                    PermissionHelper.openTipActivityDelayed(activity);
                }
            });

            if (isRotated) {
                ivh.imageView.setRotation(180);
            }

        } else if (itemViewType == 2022) {
            AdViewHolder ivh = (AdViewHolder) holder;
            bindAdView(ivh);
        } else {
            ItemViewHolder ivh = (ItemViewHolder) holder;
            final HomeInfo info = items.get(position);
            // The icon source is chosen in priority order: a non-empty data icon URL, prefixed by
            // a decoded base from StringDecoder; else a DIY image path; else a DIY video path
            // loaded cropped; else the MORE_DIY placeholder drawable; else the entry's resource
            // id, which is skipped when it is 0.
            if (info.getDataIconUrl() != null && !"".equals(info.getDataIconUrl())) {
                String imageUrl = StringDecoder.decode(new byte[]{}, new byte[]{}) + info.getDataIconUrl();
                ImageLoader.loadImage(activity, imageUrl, ivh.iconView);
            } else if (info.getType() == HomeInfo.DIY_IMAGE) {
                ImageLoader.loadImage(activity, info.getPath(), ivh.iconView);
            } else if (info.getType() == HomeInfo.DIY_VIDEO) {
                ImageLoader.loadCroppedImage(activity, info.getPath(), ivh.iconView);
            } else if (info.getType() == HomeInfo.MORE_DIY) {
                ImageLoader.loadCroppedImageForContext(activity, R.drawable.bg_item_diy, ivh.iconView);
            } else {
                int resId = info.getIconid();
                if (resId != 0) {
                    ImageLoader.loadImage(activity, resId, ivh.iconView);
                }
            }

            ivh.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An entry not yet downloaded opens ResultsActivity with the whole HomeInfo as
                    // an extra, so HomeInfo is Serializable or Parcelable; the listener gets code
                    // 900000000 with false. A downloaded entry that is already selected ignores
                    // the tap.
                    if (!info.isDownloaded()) {
                        Intent intent = new Intent(context, ResultsActivity.class);
                        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), info);
                        context.startActivity(intent);
                        listener.onItemAction(900000000, false);
                    } else if (!info.isIsselect()) {
                        // Clears every other flag first so exactly one entry ends up selected; the
                        // posted refresh then redraws all check marks.
                        clearSelection();
                        info.setIsselect(true);
                        handler.post(refreshTask);
                        // Saving happens after the UI already shows the new selection; on failure
                        // the callback returns early and the flags stay as set.
                        ContactStore.save(info, new StoreCallback() {
                            @Override
                            public void onDone(boolean success, HomeInfo item) {
                                if (!success) {
                                    return;
                                }
                                // The notification-listener check only runs on API 21 and up;
                                // older devices never see the dialog.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                        && !PermissionHelper.isNotificationListenerEnabled()) {
                                    NotTipDialog.showNotTipDialog(activity);
                                }

                                Toast.makeText(context, R.string.Set_successfully, Toast.LENGTH_SHORT).show();
                                // Sent through LocalBroadcastManager, so only receivers inside
                                // this app registered for Constants.secondaryName get it.
                                Intent intent = new Intent(Constants.secondaryName);
                                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                            }
                        });
                    }
                }
            });

            // Tapping the row body opens ResultsActivity whether or not the entry is downloaded.
            ivh.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ResultsActivity.class);
                    intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), info);
                    context.startActivity(intent);
                    listener.onItemAction(900000000, false);
                }
            });

            ivh.checkView.setVisibility(View.VISIBLE);
            if (info.isIsselect()) {
                ivh.checkView.setImageResource(R.drawable.ic_select_24dp);
            } else {
                ivh.checkView.setImageResource(R.drawable.ic_unselect_24dp);
            }

            ivh.checkView.setVisibility(View.VISIBLE);
            // Final icon: a download arrow while the entry is not downloaded, otherwise a selected
            // or unselected mark that follows isselect.
            if (!info.isDownloaded()) {
                ivh.checkView.setImageResource(R.drawable.ic_file_download_black_24dp);
            } else {
                if (info.isIsselect()) {
                    ivh.checkView.setImageResource(R.drawable.ic_select_24dp);
                } else {
                    ivh.checkView.setImageResource(R.drawable.ic_unselect_24dp);
                }
            }
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout titleLayout;
        private TextView titleView;
        private ImageView imageView;

        public TitleViewHolder(View root) {
            super(root);
            titleLayout = (FrameLayout) root.findViewById(R.id.item_home_title_click);
            titleView = (TextView) root.findViewById(R.id.item_home_title_title);
            imageView = (ImageView) root.findViewById(R.id.item_home_title_image);
            // The title text uses the shared FontLoader typeface.
            titleView.setTypeface(FontLoader.loadTypeface());
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout itemLayout;
        private ImageView iconView;
        private ImageView checkView;
        private TextView peopleView;
        private TextView phoneView;

        public ItemViewHolder(View root) {
            super(root);
            Typeface typeface = FontLoader.loadTypeface();
            itemLayout = (FrameLayout) root.findViewById(R.id.item_home_click);
            iconView = (ImageView) root.findViewById(R.id.item_home_image);
            checkView = (ImageView) root.findViewById(R.id.item_home_check);
            peopleView = (TextView) root.findViewById(R.id.item_home_people);
            phoneView = (TextView) root.findViewById(R.id.item_home_phone);
            // The people text is bold in the FontLoader typeface; the phone text uses the same
            // typeface unstyled.
            peopleView.setTypeface(typeface, Typeface.BOLD);
            phoneView.setTypeface(typeface);
        }
    }


    private class AdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adLayout;

        public AdViewHolder(View root) {
            super(root);
            adLayout = (FrameLayout) root.findViewById(R.id.fl_junk_admob);
        }
    }

    private void bindAdView(AdViewHolder ivh) {

    }
}
