/*
 * Shows a list of PromoItem values as RecyclerView rows, each inflated from a layout id given to
 * the constructor. RecyclerView calls onCreateViewHolder, which inflates that layout and lets
 * ViewHolder find the name, download, progress and icon views. It then calls onBindViewHolder,
 * which fills those views from the item at that position. Icons load through the ImageLoader
 * singleton, using one set of display options built in the constructor. Taps on any of the four
 * child views go to whichever listener setOnItemClickListener last stored, along with the row's
 * position.
 */
package studio.solnelix;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.greenzonetech.baul_song.R;

import java.util.List;

import studio.solnelix.utils.PromoItem;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    /**
     * The caller's list is kept as is, so getItemCount and bindItem both see later changes made to
     * it.
     */
    private List<PromoItem> items;
    private Context context;
    /**
     * Each adapter has its own listener, which its rows report to.
     */
    private OnItemClickListener itemClickListener;
    /**
     * The inflated layout should contain the ids that ViewHolder looks up. A missing one leaves
     * that field null, and the matching step in bindItem then fails inside its own try.
     */
    private int layoutId;
    /**
     * Built once in the constructor and shared by every row. It caches in memory and on disk,
     * honours EXIF orientation, decodes to RGB_565 (2 bytes per pixel rather than the 4 of
     * ARGB_8888) and fades each image in over 100 ms.
     */
    private DisplayImageOptions imageOptions;

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored, so every row uses the same layoutId.
        return buildViewHolder(viewGroup, i);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public AppListAdapter(List<PromoItem> items, Context context, int layoutId) {
        this.items = items;
        this.context = context;
        this.layoutId = layoutId;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
    }

    public ViewHolder buildViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed only so it can supply layout params. With attachToRoot set to
        // false, RecyclerView adds the row view itself.
        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);

        final ViewHolder viewHolder =  new ViewHolder(itemView);

        return viewHolder;
    }


    /**
     * Each field is set from its value, and an exception skips just that field. An empty value
     * gets the row layout's own text back, so a recycled holder shows none of the previous item's.
     */
    public void bindItem(final ViewHolder holder, int i) {
        // RecyclerView passes positions below getItemCount, which keeps this index inside the
        // list.
        final PromoItem item = items.get(i);

        try {
            if(item.getName().length()>0)
               holder.appNameView.setText(item.getName());
            else
               holder.appNameView.setText("");
        } catch (Exception e) {}

        try {
            if(item.getDownloadLabel().length()>0)
                holder.downloadView.setText(item.getDownloadLabel());
            else
                holder.downloadView.setText(R.string.install);
        } catch (Exception e) {}

        try {
            // A null URL throws here and reaches the catch below, which shows the launcher icon.
            // An empty URL takes the else branch and clears the icon instead.
            if(item.getIconUrl().length()>0) {
                Log.e("Imglin","asds"+item.getIconUrl());
                // The progress bar is shown in onLoadingStarted and hidden in the other
                // three.
                ImageLoader.getInstance().displayImage(item.getIconUrl(), holder.iconView, imageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (holder.progressBar!=null) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (holder.progressBar!=null) {
                            holder.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (holder.progressBar!=null) {
                            holder.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (holder.progressBar!=null) {
                            holder.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            } else {
                // The icon is cleared so that a recycled holder does not keep the previous item's
                // image.
                if (holder.progressBar!=null)
                    holder.progressBar.setVisibility(View.INVISIBLE);
                if (holder.iconView!=null)
                    holder.iconView.setImageDrawable(null);
            }
        } catch (Exception e) {
            // The launcher icon is shown for any failure, including a null URL or a throw from
            // displayImage.
            if (holder.progressBar!=null)
                holder.progressBar.setVisibility(View.INVISIBLE);
            if (holder.iconView!=null)
                holder.iconView.setImageResource(R.mipmap.ic_launcher);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * ViewHolder is an inner class, so each click reads the adapter's current itemClickListener at
     * that moment. A listener set after the rows are bound still receives taps.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView appNameView;
        TextView downloadView;
        ProgressBar progressBar;
        ImageView iconView;

        public ViewHolder(final View itemView) {
            super(itemView);

            // The four child views share this one listener. It reports the whole row view, not the
            // tapped child, and reads the position only when the tap happens.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            };

            // Each lookup has its own try, so a missing id leaves only that one field null and the
            // other views still get the click listener.
            try {
                appNameView = (TextView) itemView.findViewById(R.id.app_name);
                appNameView.setOnClickListener(clickListener);
            } catch (Exception e) {
            }

            try {
                downloadView = (TextView) itemView.findViewById(R.id.download);
                downloadView.setOnClickListener(clickListener);
            } catch (Exception e) {
            }

            try {
                progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
                progressBar.setOnClickListener(clickListener);
            } catch (Exception e) {
            }

            try {
                iconView = (ImageView) itemView.findViewById(R.id.app_icon);
                iconView.setOnClickListener(clickListener);
            } catch (Exception e) {
            }

        }
    }
}
