/*
 * Shows one level of a category tree as a list and reacts to taps. The list comes from the
 * database, by the parent id in the launch intent. A tap stores the category in preferences. If
 * the category has subcategories, the tap starts another instance of this screen for its children.
 * For a leaf, it looks up the collections and then opens a YouTube, video or web page, or shares a
 * text when there are none. Ad banners follow the activity lifecycle through adManager, which must
 * exist before initViews runs.
 */
package studio.solnelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.google.android.gms.plus.PlusOneButton;
import com.greenzonetech.baul_song.R;

import java.util.List;

import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.db.model.Category;
import studio.solnelix.db.model.Collection;
import studio.solnelix.utils.AdBannerHelper;
import studio.solnelix.utils.ActivityTracker;
import studio.solnelix.utils.ClipboardHelper;
import studio.solnelix.utils.PrefsManager;
import studio.solnelix.utils.PromoHelper;

public class CategoryActivity extends android.support.v7.app.AppCompatActivity {

    private ListView songList;
    private PlusOneButton plusOneButton;
    private DisplayImageOptions imageLoaderOptions;
    private AdBannerHelper adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapters_screen);
        // Decoding options are cached in memory and on disk and use a 100 ms fade-in. RGB_565
        // takes two bytes per pixel instead of the four of ARGB_8888.
        imageLoaderOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();

        // Created before initViews, which calls loadBanner on it; reversing the two would
        // dereference a null field.
        adManager= new AdBannerHelper(this);

        initViews();
        PromoHelper.initAds(this);

    }

    public void initViews() {
        adManager.loadBanner(findViewById(R.id.activity_category));
        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Kept in a field because onResume initializes it with the store address each time the
        // screen comes back.
        plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
        // The header shows the title of the category this screen lists, or the default title for
        // the top level.
        if (getIntent().hasExtra("title")){
            TextView toptitle = (TextView) findViewById(R.id.currentqtv);
            toptitle.setText(getIntent().getStringExtra("title"));
        }else
            ((TextView) findViewById(R.id.currentqtv)).setText(getString(R.string.chapter_screen_top_title));

        songList = (ListView) findViewById(R.id.song_list);
        // Lists the children of the parent id in the intent, which a tap on a category with
        // subcategories sets before starting a new instance; the top level has none and lists 0's.
        final List<Category> categories = DatabaseHelper.getInstance(this).getCategoriesByParent(getIntent().getLongExtra("parent_id", 0));
        CategoryAdapter adapter = new CategoryAdapter(this, categories);
        adapter.notifyDataSetChanged();
        songList.setAdapter(adapter);
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped category must be stored first: the leaf branch reads its id and title
                // back through getSelectedCategory, and a page's header title comes from it.
                PrefsManager.getInstance(CategoryActivity.this).setSelectedCategory(categories.get(i));
                if (DatabaseHelper.getInstance(CategoryActivity.this).hasSubcategories(categories.get(i))){
                    // The child screen lists the children of the parent id in its intent, so a
                    // screen created again still lists its own.
                    PrefsManager.getInstance(CategoryActivity.this).setParentId(categories.get(i).id);
                    Intent page = new Intent(CategoryActivity.this, CategoryActivity.class);
                    page.putExtra("parent_id", categories.get(i).id).putExtra("title", categories.get(i).title);
                    page.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(page);

                }else{

                    // Reads the category back from preferences, where it was stored at the start
                    // of this tap, and fetches its collections; a null or empty result takes the
                    // share branch below.
                    List<Collection> collections = DatabaseHelper.getInstance(CategoryActivity.this).getCollections(PrefsManager.getInstance(CategoryActivity.this).getSelectedCategory().id);
                    //could be more than 1 collection
                    if(collections == null || collections.size()<=0){
                        // The share text is title, link and tag joined by single spaces, the last
                        // two from preferences with a string resource as fallback; for a category
                        // titled A with no saved values it reads "A", the default link and the
                        // default tag.
                        String content  = PrefsManager.getInstance(CategoryActivity.this).getSelectedCategory().title
                                +" "+ PrefsManager.getInstance(CategoryActivity.this).getStringOr("GPLUS_URL", getResources().getString(R.string.apphttp_url))+" "
                                +PrefsManager.getInstance(CategoryActivity.this).getStringOr("GPLUS_TAG", getResources().getString(R.string.defaulttag));

                        // The same text is copied to the clipboard and also sent through a
                        // plain-text SEND intent shown in a chooser, with the app name as subject.
                        ClipboardHelper.getInstance().copy(CategoryActivity.this, content);
                        PromoHelper.showCustomToast(CategoryActivity.this, getResources().getString(R.string.copyandshare_bntext), Toast.LENGTH_LONG, Gravity.CENTER);
                        Intent share = new Intent();
                        share.setAction("android.intent.action.SEND");
                        share.putExtra(Intent.EXTRA_SUBJECT, PromoHelper.getAppName(CategoryActivity.this));
                        share.putExtra(Intent.EXTRA_TEXT, content);
                        share.setType("text/plain");
                        startActivity(Intent.createChooser(share, "Share using"));

                    }else if(collections.size()==1){
                        Collection collection = collections.get(0);
                        if (collection !=null && collection.description!=null && collection.description.length()>0
                                && collection.description.startsWith("tube-")){
                            // The target screen starts from an intent with no extras and finds the
                            // collection through preferences, so storing it must come before
                            // startActivity.
                            PrefsManager.getInstance(CategoryActivity.this).setSelectedCollection(collection);
                            Intent newintent = new Intent(CategoryActivity.this, YoutubeWebViewActivity.class);
                            startActivity(newintent);
                        }else if (collection !=null && collection.description!=null && collection.description.length()>0
                                && collection.description.startsWith("video-")){
                            PrefsManager.getInstance(CategoryActivity.this).setSelectedCollection(collection);
                            Intent newintent = new Intent(CategoryActivity.this, VideoViewActivity.class);
                            startActivity(newintent);
                        }else if (collection !=null && collection.description!=null && collection.description.length()>0
                                 && collection.description.contains("html")){
                            PrefsManager.getInstance(CategoryActivity.this).setSelectedCollection(collection);
                            Intent newintent = new Intent(CategoryActivity.this, WebViewActivity.class);
                            startActivity(newintent);
                        }
                    }
                }

            }
        });

        PromoHelper.handleSessionPrompts(this);

    }

    @Override
    protected void onDestroy() {
        // Ads are torn down before the superclass call.
        adManager.destroyAds();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        adManager.pauseAds();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Stored in ActivityTracker.currentActivity on each resume, so returning from a child
        // screen makes this one the stored screen again.
        ActivityTracker.currentActivity = this;
        // The +1 button points at this app's store page, built from the package name, with request
        // code 0.
        plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName(), 0);
        PromoHelper.getInstalledPackages(this, true);
        PromoHelper.loadCrossPromos(this);
        adManager.resumeAds();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Calls initAds again as the screen closes, as onCreate does when it opens.
        PromoHelper.initAds(this);
        super.onBackPressed();
    }

    /**
     * Shows each category as a title row, and the row's TextView carries the Category as its tag.
     */
    public class CategoryAdapter extends BaseAdapter {
        private final List<Category> items;
        private LayoutInflater inflater;

        public CategoryAdapter(Context context, List<Category> items) {
            this.items = items;
            this.inflater = ((Activity) context).getLayoutInflater();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (view == null) {
                // Inflated with no parent, so layout parameters on the root of list_item are not
                // applied.
                view = inflater.inflate(R.layout.list_item, null);

                holder = new ViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.song_title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Category item = (Category) getItem(position);
            holder.titleView.setText(item.title);
            holder.titleView.setTag(item);
            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position; the click listener indexes categories by position and
            // does not use this id.
            return i;
        }

        class ViewHolder {
            protected TextView titleView;
        }
    }
}
