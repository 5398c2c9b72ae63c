/*
 * Binds a list of PromoItem entries to list rows. Each row shows a name, a download label, a
 * description and an icon that Universal Image Loader fetches, with a progress bar shown while the
 * icon loads. Row views are reused through a ViewHolder kept in each view's tag. A tap on any part
 * of a row reports that row's position to the listener set through setOnItemClickListener.
 */
package studio.solnelix.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.greenzonetech.baul_song.R;

import java.util.List;

public class CrossPromoListAdapter extends BaseAdapter {

    /**
     * The list is kept as given, so a later change to it shows up on the next getView or getCount.
     */
    private final List<PromoItem> promoItems;
    private DisplayImageOptions imageOptions;
    private LayoutInflater inflater;
    /**
     * Each adapter has its own. It must be set before a row is tapped.
     */
    private AppItemClickListener clickListener;

    public void setOnItemClickListener(AppItemClickListener appItemClickListener) {
        this.clickListener = appItemClickListener;
    }

    /**
     * The context must be an Activity, because it is cast to get its LayoutInflater. Any other
     * context throws ClassCastException here.
     */
    public CrossPromoListAdapter(Context context, List<PromoItem> promoApps) {
        this.promoItems = promoApps;
        inflater = ((Activity) context).getLayoutInflater();
        // Icons are cached in memory and on disk, decoded as RGB_565 with EXIF orientation
        // respected, and faded in over 100 ms.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(100)).build();
    }

    /**
     * Holds view for reuse, minimizing calls to findViewById()
     */
    static class ViewHolder {
        protected ImageView icon;
        protected TextView name;
        protected TextView download;
        protected TextView description;
        protected ProgressBar progressBar;

        protected LinearLayout descHolder;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        // Views are looked up only when a row is first inflated. A recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.crosspromolist_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) vi.findViewById(R.id.app_icon);
            holder.name = (TextView) vi.findViewById(R.id.app_name);
            holder.download = (TextView) vi.findViewById(R.id.download);
            holder.description = (TextView) vi.findViewById(R.id.description);
            holder.progressBar = (ProgressBar) vi.findViewById(R.id.progress_bar);
            holder.descHolder = (LinearLayout) vi.findViewById(R.id.appdesc_holder);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // The position must be within the list, otherwise get throws.
        PromoItem item = promoItems.get(position);
        // An empty field gets the layout's own text back, so a reused row shows none of the
        // earlier item's. The getters must not return null.
        if (item.getName().length() > 0) {
            holder.name.setText(item.getName());
        } else {
            holder.name.setText("");
        }
        if (item.getDownloadLabel().length() > 0) {
            holder.download.setText(item.getDownloadLabel());
        } else {
            holder.download.setText(R.string.download);
        }
        if (item.getDescription().length() > 0) {
            holder.description.setText(item.getDescription());
        } else {
            holder.description.setText("");
        }
        // The progress bar is shown when the load starts and hidden when it completes, fails or is
        // cancelled.
        if (item.getIconUrl().length() > 0) {
            final ViewHolder finalHolder = holder;
            ImageLoader.getInstance().displayImage(item.getIconUrl(), holder.icon, imageOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    finalHolder.progressBar.setVisibility(View.VISIBLE);
                }

                public void onLoadingCancelled(String imageUri, View view) {
                    if (finalHolder.progressBar != null) {
                        finalHolder.progressBar.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (finalHolder.progressBar != null) {
                        finalHolder.progressBar.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (finalHolder.progressBar != null) {
                        finalHolder.progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            });

        } else {
            // No icon URL means no load, so the bar is hidden and the icon cleared directly.
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.icon.setImageDrawable(null);
        }

        // A new listener is made on each bind, capturing this position, so a recycled row reports
        // its current item.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(position);
            }
        };
        // The name, label, description, icon and description block all share one listener, so a
        // tap on any of them reports the same position.
        holder.name.setOnClickListener(onClickListener);
        holder.download.setOnClickListener(onClickListener);
        holder.description.setOnClickListener(onClickListener);
        holder.icon.setOnClickListener(onClickListener);
        holder.descHolder.setOnClickListener(onClickListener);
        return vi;
    }

    @Override
    public int getCount() {
        return promoItems.size();
    }

    @Override
    public Object getItem(int position) {
        return promoItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Receives the tapped row's position in the adapter's list.
     */
    public interface AppItemClickListener {
        void onItemClick(int position);
    }
}
