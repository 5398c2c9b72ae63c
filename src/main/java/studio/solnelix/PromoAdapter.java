/*
 * Binds a list of PromoItem entries to RecyclerView rows of R.layout.promo_itemlayout, each row
 * showing an icon, a name and a download label. Icons are loaded through the shared Universal
 * Image Loader instance, using options built once in the constructor. Each row's progress bar is
 * shown while a load runs and hidden however the load ends. Clicks on any of the four child views
 * go to the single ItemClickListener, along with the row's layout position. The adapter reads the
 * list it was given directly, so callers must notify it when they change that list.
 */
package studio.solnelix;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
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

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoViewHolder> {
    private ItemClickListener listener;
    private List<PromoItem> items;
    private Context context;
    private DisplayImageOptions displayOptions;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * The options cache in memory and on disk and honour EXIF orientation. They decode to RGB_565,
     * which uses 2 bytes per pixel instead of 4 for ARGB_8888, and fade images in over 100 ms. All
     * rows share these options.
     */
    public PromoAdapter(List<PromoItem> items, Context context) {
        this.items = items;
        this.context = context;
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();

    }

    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_itemlayout, parent, false);
        return new PromoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every view is set on each bind, including the empty cases, because recycled holders would
     * otherwise keep the previous row's text or image.
     */
    @Override
    public void onBindViewHolder(final PromoViewHolder holder, int position) {

        PromoItem item = items.get(position);
        if (item.getName().length() > 0)
            holder.name.setText(item.getName());
        else
            holder.name.setText("");

        // An empty label falls back to the R.string.install resource, so the button never shows
        // blank.
        if (item.getDownloadLabel().length() > 0)
            holder.downloadLabel.setText(item.getDownloadLabel());
        else
            holder.downloadLabel.setText(R.string.install);

        // With an empty URL no load starts, so the spinner is hidden here and the old image is
        // cleared; a recycled row then shows no stale icon.
        if (item.getIconUrl().length() > 0) {
            ImageLoader.getInstance().displayImage(item.getIconUrl(), holder.icon, displayOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (holder.progressBar != null)
                        holder.progressBar.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (holder.progressBar != null)
                        holder.progressBar.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (holder.progressBar != null)
                        holder.progressBar.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.icon.setImageDrawable(null);
        }

    }

    /**
     * This is an inner, non-static class so its click handler can read the adapter's listener
     * field.
     */
    public class PromoViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView downloadLabel;
        ProgressBar progressBar;

        public PromoViewHolder(final View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            name = (TextView) itemView.findViewById(R.id.app_name);
            downloadLabel = (TextView) itemView.findViewById(R.id.download);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            // One handler is shared by all four child views. It reads listener at click time, so a
            // listener set after binding still gets clicks, and clicks are dropped while none is
            // set. getLayoutPosition gives the row's position as currently laid out.
            View.OnClickListener listenerA = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(itemView, getLayoutPosition());
                }
            };

            icon.setOnClickListener(listenerA);
            name.setOnClickListener(listenerA);
            downloadLabel.setOnClickListener(listenerA);
            progressBar.setOnClickListener(listenerA);

        }

    }
}
