/*
 * Chooses ad unit IDs and loads one banner ad, from Facebook Audience Network or Google AdMob,
 * into the LinearLayout with id adHolder inside a given view. When the device is offline, that
 * holder shows a horizontal cross-promo list instead. All shared state lives in ActivityTracker's
 * static fields: the current and publisher IDs, adCounter with its limits, and a fail count for
 * each network. These fields are read together with the KEY_PUB_STATUS preference. loadBanner
 * picks the first network from the DEFAULT_BANNER preference, and repeated load failures switch to
 * the other network. Each successful load moves adCounter down, which changes which ID the next
 * load uses.
 */
package studio.solnelix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.greenzonetech.baul_song.R;
import studio.solnelix.AppListAdapter;

import java.util.List;

public class AdBannerHelper {

    /**
     * The current Facebook banner. Each loadFbBanner call replaces it, and destroyAds releases it.
     */
    private AdView fbView;
    /**
     * The current AdMob banner. Both AdMob loaders destroy it and set it to null before they build
     * a new one, so at most one AdMob view is held here.
     */
    private com.google.android.gms.ads.AdView admobView;
    /**
     * Used for preferences, string resources, network checks and building ad and promo views.
     */
    private Context context;

    /**
     * Picks the starting banner IDs into ActivityTracker. When KEY_PUB_STATUS is 300, the
     * publisher IDs are used as they are. For any other status, the stored FB_BANNER_ID or
     * ADMOB_BANNER_ID preference is used, or the string resource when none is stored.
     */
    public AdBannerHelper(Context context) {
        this.context = context;
        if (PrefsManager.getInstance(this.context).getInt("KEY_PUB_STATUS") == 300) {
            ActivityTracker.fbBannerId = ActivityTracker.publisherFbBannerId;
        } else {
            ActivityTracker.fbBannerId = PrefsManager.getInstance(context).getStringOr("FB_BANNER_ID", context.getString(R.string.fb_banner_id));
        }
        if (PrefsManager.getInstance(this.context).getInt("KEY_PUB_STATUS") == 300) {
            ActivityTracker.admobBannerId = ActivityTracker.publisherAdmobBannerId;
        } else {
            ActivityTracker.admobBannerId = PrefsManager.getInstance(context).getStringOr("ADMOB_BANNER_ID", context.getString(R.string.admob_banner_id));
        }
    }

    /**
     * Puts adCounter, devAdLimit and adLimit back to their initial values, then picks both IDs
     * again with the same rule as the constructor. The onAdLoaded handlers call it once adCounter
     * has dropped below zero, which starts a new round.
     */
    public void resetAdIds(){
        ActivityTracker.adCounter = ActivityTracker.initialAdCounter;
        ActivityTracker.devAdLimit = ActivityTracker.initialDevAdLimit;
        ActivityTracker.adLimit = ActivityTracker.initialAdLimit;
        if (PrefsManager.getInstance(this.context).getInt("KEY_PUB_STATUS") == 300) {
            ActivityTracker.fbBannerId = ActivityTracker.publisherFbBannerId;
        } else {
            ActivityTracker.fbBannerId = PrefsManager.getInstance(context).getStringOr("FB_BANNER_ID", context.getString(R.string.fb_banner_id));
        }
        if (PrefsManager.getInstance(this.context).getInt("KEY_PUB_STATUS") == 300) {
            ActivityTracker.admobBannerId = ActivityTracker.publisherAdmobBannerId;
        } else {
            ActivityTracker.admobBannerId = PrefsManager.getInstance(context).getStringOr("ADMOB_BANNER_ID", context.getString(R.string.admob_banner_id));
        }
    }

    /**
     * Returns the Facebook ad unit ID for the next load. Only status 200 looks at adCounter.
     * Status 300 always gets the publisher ID, and any other status gets fbBannerId.
     */
    public String getFbBannerId() {
        if (PrefsManager.getInstance(this.context).getInt("KEY_PUB_STATUS") == 200) {
            // In a dev build, a counter within 0..devAdLimit gets fbBannerId. A counter outside
            // that range gets the publisher ID when it is non-empty, and fbBannerId otherwise.
            if (ActivityTracker.buildType!= null && ActivityTracker.buildType.equalsIgnoreCase("dev")) {
                if (ActivityTracker.adCounter >= 0 && ActivityTracker.adCounter <= ActivityTracker.devAdLimit) {
                    if (ActivityTracker.adCounter <= ActivityTracker.devAdLimit && ActivityTracker.adCounter >= 0) {
                        return ActivityTracker.fbBannerId;
                    }
                } else {
                    if (ActivityTracker.publisherFbBannerId != null && ActivityTracker.publisherFbBannerId.length() > 0){
                        return ActivityTracker.publisherFbBannerId;
                    }else {
                        return ActivityTracker.fbBannerId;
                    }
                }
                return ActivityTracker.publisherFbBannerId;
            }
            else if (ActivityTracker.adCounter >= 0 && ActivityTracker.adCounter <= ActivityTracker.adLimit) {
                if (ActivityTracker.adCounter <= ActivityTracker.adLimit && ActivityTracker.adCounter >= 0) {
                    if (ActivityTracker.publisherFbBannerId != null && ActivityTracker.publisherFbBannerId.length() > 0){
                        return ActivityTracker.publisherFbBannerId;
                    }else {
                        return ActivityTracker.fbBannerId;
                    }
                }
                else {
                    return ActivityTracker.fbBannerId;
                }
            } else {
                return ActivityTracker.fbBannerId;
            }
        } else if (PrefsManager.getInstance(this.context).getInt("KEY_PUB_STATUS") == 300) {
            return ActivityTracker.publisherFbBannerId;
        }
        return ActivityTracker.fbBannerId;
    }

    /**
     * Returns the AdMob ad unit ID with the same status rules as getFbBannerId, but with no empty
     * check on the publisher ID. In a dev build, a counter within 0..devAdLimit gets
     * admobBannerId. Outside dev, a counter within 0..adLimit gets publisherAdmobBannerId. For
     * example, with adCounter 1 and both limits 3, a dev build gets admobBannerId and any other
     * build gets the publisher ID.
     */
    public String getAdmobBannerId() {
        if (PrefsManager.getInstance(this.context).getInt("KEY_PUB_STATUS") == 200) {
            if (ActivityTracker.buildType != null && ActivityTracker.buildType.equalsIgnoreCase("dev")) {
                if (ActivityTracker.adCounter >= 0 && ActivityTracker.adCounter <= ActivityTracker.devAdLimit) {
                    if (ActivityTracker.adCounter <= ActivityTracker.devAdLimit && ActivityTracker.adCounter >= 0) {
                        return ActivityTracker.admobBannerId;
                    }
                } else {
                    return ActivityTracker.publisherAdmobBannerId;
                }
                return ActivityTracker.publisherAdmobBannerId;
            }
            else if (ActivityTracker.adCounter >= 0 && ActivityTracker.adCounter <= ActivityTracker.adLimit) {
                if (ActivityTracker.adCounter <= ActivityTracker.adLimit && ActivityTracker.adCounter >= 0) {
                    return ActivityTracker.publisherAdmobBannerId;
                }
                else {
                    return ActivityTracker.admobBannerId;
                }
            } else {
                return ActivityTracker.admobBannerId;
            }
        } else if (PrefsManager.getInstance(this.context).getInt("KEY_PUB_STATUS") == 300) {
            return ActivityTracker.publisherAdmobBannerId;
        }
        return ActivityTracker.admobBannerId;
    }

    /**
     * Releases both banners. Each listener is detached before destroy, so a late callback cannot
     * start a reload or a fallback. Both fields end up null, and any exception from the ad
     * libraries is ignored.
     */
    public void destroyAds() {
        try {
            if (admobView != null) {
                if (admobView != null) {
                    admobView.setAdListener(null);
                    admobView.destroy();
                }
                admobView = null;
            }
            if (fbView != null) {
                if (fbView != null) {
                    fbView.setAdListener(null);
                    fbView.destroy();
                }
                fbView = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Only the AdMob view is paused. The Facebook view gets no pause or resume call here.
     */
    public void pauseAds() {
        try {
            if (admobView != null) {
                admobView.pause();
            }
        } catch (Exception ex) {

        }
    }

    public void resumeAds() {
        try {
            if (admobView != null) {
                admobView.resume();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Loads a 50dp-high Facebook banner into adHolder, or shows the promo list when there is no
     * network. If the holder is missing or is not a LinearLayout, the outer catch only prints the
     * exception.
     */
    private void loadFbBanner(View view) {
        try {
            final LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.adHolder);
            try {
                parentLayout.removeAllViews();
            } catch (Exception ex) {

            }
            if (PromoHelper.isNetworkAvailable(context)) {
                // The ID is chosen at this moment, so the current adCounter decides which unit
                // this request uses.
                fbView = new AdView(context, getFbBannerId(), AdSize.BANNER_HEIGHT_50);
                fbView.setAdListener(new AbstractAdListener() {
                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Starting from 2, the first error leaves 1 and nothing happens. The
                        // second error reaches 0, resets the count to 2 and switches this holder
                        // to AdMob.
                        ActivityTracker.fbFailCount--;
                        if (ActivityTracker.fbFailCount <= 0) {
                            ActivityTracker.fbFailCount = 2;
                            loadAdmobBanner(view);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // A success clears earlier errors, so the next switch to AdMob again needs
                        // two errors in a row.
                        ActivityTracker.fbFailCount = 2;
                        // Only status 200 advances adCounter. With adLimit 3 and adCounter 3, a
                        // load drops it to 2 and loads again at once. Later loads take it to 1, 0
                        // and then -1, and the load after that resets the IDs and reloads.
                        if (PrefsManager.getInstance(context).getInt("KEY_PUB_STATUS") == 200) {
                            if (ActivityTracker.adCounter < 0) {
                                resetAdIds();
                                loadFbBanner(view);
                            } else {
                                // The limit compared against is devAdLimit for a dev build and
                                // adLimit otherwise, the same choice getFbBannerId makes.
                                if (ActivityTracker.adCounter == (ActivityTracker.buildType != null && ActivityTracker.buildType.equalsIgnoreCase("dev") ? ActivityTracker.devAdLimit : ActivityTracker.adLimit)) {
                                    ActivityTracker.adCounter--;
                                    loadFbBanner(view);
                                } else {
                                    ActivityTracker.adCounter--;
                                }
                            }
                        }
                    }
                });
                // The view is attached before loadAd so the ad renders in the holder once it
                // arrives.
                parentLayout.addView(fbView);
                fbView.loadAd();
            } else {
                // Offline, the holder is hidden when there are no promo items, and the list is not
                // scrolled.
                showPromoList(parentLayout, R.layout.smallpromo_itemlayout, View.GONE, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads an AdMob banner of a size named by bannerType. Unlike loadAdmobBanner, it skips the
     * network check and has no fallback to Facebook: it reports failure through callback instead.
     */
    public void loadAdmobBannerOfSize(final View view, final String bannerType, final Callback<Boolean> callback) {
        try {
            final LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.adHolder);
            try {
                parentLayout.removeAllViews();
                // The previous AdMob view is detached and destroyed first, so its listener cannot
                // fire against the new load.
                if (admobView != null) {
                    if (admobView != null) {
                        admobView.setAdListener(null);
                        admobView.destroy();
                    }
                    admobView = null;
                }
            } catch (Exception ex) {

            }
            admobView = new com.google.android.gms.ads.AdView(context);
            // Names are matched ignoring case, and any unknown name gets SMART_BANNER. A null
            // bannerType throws here, and the outer catch only prints it.
            if (bannerType.equalsIgnoreCase("BANNER")){
                admobView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            }
            else if (bannerType.equalsIgnoreCase("FULL_BANNER")){
                admobView.setAdSize(com.google.android.gms.ads.AdSize.FULL_BANNER);
            }else if (bannerType.equalsIgnoreCase("LARGE_BANNER")){
                admobView.setAdSize(com.google.android.gms.ads.AdSize.LARGE_BANNER);
            }else if (bannerType.equalsIgnoreCase("LEADERBOARD")){
                admobView.setAdSize(com.google.android.gms.ads.AdSize.LEADERBOARD);
            }else if (bannerType.equalsIgnoreCase("MEDIUM_RECTANGLE")){
                admobView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
            }else if (bannerType.equalsIgnoreCase("WIDE_SKYSCRAPER")){
                admobView.setAdSize(com.google.android.gms.ads.AdSize.WIDE_SKYSCRAPER);
            }else if (bannerType.equalsIgnoreCase("SMART_BANNER")){
                admobView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            }else if (bannerType.equalsIgnoreCase("FLUID")){
                admobView.setAdSize(com.google.android.gms.ads.AdSize.FLUID);
            }else {
                admobView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            }
            admobView.setAdListener(new com.google.android.gms.ads.AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                }

                public void onAdFailedToLoad(int errorCode) {
                    // From a count of 2, the second failure calls callback.onResult(true). The
                    // count is not reset here, so each further failure also calls back until a
                    // load succeeds and sets it to 2.
                    ActivityTracker.admobFailCount--;
                    if (ActivityTracker.admobFailCount <= 0 ) {
                        if (callback != null){
                            callback.onResult(true);
                        }
                    }
                    super.onAdFailedToLoad(errorCode);
                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                public void onAdLoaded() {
                    // The counter handling matches the Facebook banner. Reloads triggered from
                    // here pass a null callback, so later failures report to no one.
                    ActivityTracker.admobFailCount = 2;
                    if (PrefsManager.getInstance(context).getInt("KEY_PUB_STATUS") == 200) {
                        if (ActivityTracker.adCounter < 0) {
                            resetAdIds();
                            loadAdmobBannerOfSize(view, bannerType, null);
                        } else {
                            if (ActivityTracker.adCounter == (ActivityTracker.buildType != null && ActivityTracker.buildType.equalsIgnoreCase("dev") ? ActivityTracker.devAdLimit : ActivityTracker.adLimit)) {
                                ActivityTracker.adCounter--;
                                loadAdmobBannerOfSize(view, bannerType, null);
                            } else {
                                ActivityTracker.adCounter--;
                            }
                        }
                    }
                    super.onAdLoaded();
                }

                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            // The unit ID is set before loadAd, and adCounter at this moment decides which ID is
            // used.
            admobView.setAdUnitId(getAdmobBannerId());
            parentLayout.addView(admobView);
            // The emulator and one listed device ID are marked as test devices for this request.
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("EA2481D0C6E393F046E8E17E08709E17").addTestDevice(com.google.android.gms.ads.AdRequest.DEVICE_ID_EMULATOR).build();
            admobView.loadAd(adRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads an AdMob banner sized by the AD_TYPE preference, or shows the promo list when offline.
     * Together with loadFbBanner it forms a loop: two failures in a row on either network switch
     * the holder to the other one.
     */
    private void loadAdmobBanner(final View view) {
        try {
            final LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.adHolder);
            // Vertical centring applies to whatever the holder shows next, ad or promo list.
            parentLayout.setGravity(Gravity.CENTER_VERTICAL);
            try {
                parentLayout.removeAllViews();
                if (admobView != null) {
                    if (admobView != null) {
                        admobView.setAdListener(null);
                        admobView.destroy();
                    }
                    admobView = null;
                }
            } catch (Exception ex) {

            }
            if (PromoHelper.isNetworkAvailable(context)) {
                admobView = new com.google.android.gms.ads.AdView(context);
                // AD_TYPE is matched ignoring case, and any unknown value falls back to
                // SMART_BANNER, as in loadAdmobBannerOfSize.
                if (PrefsManager.getInstance(context).getString("AD_TYPE").equalsIgnoreCase("BANNER")){
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                }
                else if (PrefsManager.getInstance(context).getString("AD_TYPE").equalsIgnoreCase("FULL_BANNER")){
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.FULL_BANNER);
                }else if (PrefsManager.getInstance(context).getString("AD_TYPE").equalsIgnoreCase("LARGE_BANNER")){
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.LARGE_BANNER);
                }else if (PrefsManager.getInstance(context).getString("AD_TYPE").equalsIgnoreCase("LEADERBOARD")){
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.LEADERBOARD);
                }else if (PrefsManager.getInstance(context).getString("AD_TYPE").equalsIgnoreCase("MEDIUM_RECTANGLE")){
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
                }else if (PrefsManager.getInstance(context).getString("AD_TYPE").equalsIgnoreCase("WIDE_SKYSCRAPER")){
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.WIDE_SKYSCRAPER);
                }else if (PrefsManager.getInstance(context).getString("AD_TYPE").equalsIgnoreCase("SMART_BANNER")){
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                }else if (PrefsManager.getInstance(context).getString("AD_TYPE").equalsIgnoreCase("FLUID")){
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.FLUID);
                }else {
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                }
                admobView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    public void onAdFailedToLoad(int errorCode) {
                        // From a count of 2, the second failure resets the count to 2 and loads a
                        // Facebook banner into the same view. Reaching 0 is what triggers the
                        // switch.
                        ActivityTracker.admobFailCount--;
                        if (ActivityTracker.admobFailCount <= 0) {
                            ActivityTracker.admobFailCount = 2;
                            loadFbBanner(view);
                        }
                        super.onAdFailedToLoad(errorCode);
                    }

                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    public void onAdLoaded() {
                        // Here the reload calls loadAdmobBanner again, so the size comes from
                        // AD_TYPE again and not from a passed argument.
                        ActivityTracker.admobFailCount = 2;
                        if (PrefsManager.getInstance(context).getInt("KEY_PUB_STATUS") == 200) {
                            if (ActivityTracker.adCounter < 0) {
                                resetAdIds();
                                loadAdmobBanner(view);
                            } else {
                                if (ActivityTracker.adCounter == (ActivityTracker.buildType != null && ActivityTracker.buildType.equalsIgnoreCase("dev") ? ActivityTracker.devAdLimit : ActivityTracker.adLimit)) {
                                    ActivityTracker.adCounter--;
                                    loadAdmobBanner(view);
                                } else {
                                    ActivityTracker.adCounter--;
                                }
                            }
                        }
                        super.onAdLoaded();
                    }

                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
                admobView.setAdUnitId(getAdmobBannerId());
                parentLayout.addView(admobView);
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("EA2481D0C6E393F046E8E17E08709E17").addTestDevice(com.google.android.gms.ads.AdRequest.DEVICE_ID_EMULATOR).build();
                admobView.loadAd(adRequest);
            } else {
                showPromoList(parentLayout, R.layout.smallpromo_itemlayout, View.GONE, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * DEFAULT_BANNER defaults to admob, and fan selects Facebook, ignoring case. Any other value
     * loads nothing and leaves the holder unchanged.
     */
    public void loadBanner(View view) {
        if (PrefsManager.getInstance(this.context).getStringOr("DEFAULT_BANNER","admob").equalsIgnoreCase("admob")) {
            loadAdmobBanner(view);
        } else if (PrefsManager.getInstance(this.context).getStringOr("DEFAULT_BANNER","admob").equalsIgnoreCase("fan")) {
            loadFbBanner(view);
        }
    }

    /**
     * Fills parentLayout with a horizontal list of ActivityTracker.promoItems. showIfEmpty is a
     * View visibility constant applied when there are no items. scrollToLastItem scrolls to
     * the last item, and only when there are more than four items.
     */
    public void showPromoList(LinearLayout parentLayout, int itemLayout, int showIfEmpty, boolean scrollToLastItem) {
        // PromoHelper.loadCrossPromos is called before ActivityTracker.promoItems is read below.
        PromoHelper.loadCrossPromos(context);
        try {
            List<PromoItem> promoItems = ActivityTracker.promoItems;
            // A null list throws here and is only printed by the outer catch, leaving the holder's
            // visibility unchanged.
            if (promoItems.size() > 0) {
                parentLayout.setVisibility(View.VISIBLE);
                try {
                    parentLayout.removeAllViews();
                } catch (Exception err) {
                    err.printStackTrace();
                }
                // The layout is inflated without a parent, so its size comes from the LayoutParams
                // passed to addView.
                LinearLayout innerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.horizontal_scroll_layout, null);
                RecyclerView appGrid = (RecyclerView) innerLayout.findViewById(R.id.moreappsholder);
                appGrid.setHasFixedSize(true);
                MyCustomLayoutManager layoutManager = new MyCustomLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                appGrid.setLayoutManager(layoutManager);
                // The third LayoutParams argument is a layout weight of 81 within the holder.
                parentLayout.addView(innerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 81));
                final AppListAdapter appListAdapter = new AppListAdapter(promoItems, context, itemLayout);
                appGrid.setAdapter(appListAdapter);
                // For example, with six items the list scrolls to index 5 when scrollToLastItem is
                // true. With four or fewer items it never scrolls.
                int scrollPosition = appListAdapter.getItemCount() - 1;
                if (appListAdapter.getItemCount() > 4 && scrollToLastItem) {
                    appGrid.smoothScrollToPosition(scrollPosition);
                }
                appListAdapter.setOnItemClickListener(new AppListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (PromoHelper.isNetworkAvailable(ActivityTracker.currentActivity)) {
                            // The click reads ActivityTracker.promoItems by position at click time
                            // and starts from currentActivity. NEW_TASK lets that start succeed
                            // from a non-Activity context.
                            Uri uri = Uri.parse(ActivityTracker.promoItems.get(position).getLink());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // CLEAR_TASK clears any existing task for the opened activity before
                            // it starts, and Android requires NEW_TASK alongside it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ActivityTracker.currentActivity.startActivity(intent);
                        } else {
                            // Offline, the tapped item is passed to the dialog instead of opening
                            // its link.
                            Dialogs.showNeedInternetDialog(ActivityTracker.currentActivity, ActivityTracker.promoItems.get(position));
                        }
                    }
                });
            } else {
                // With an empty list the holder takes the given visibility, and any earlier
                // children stay in it.
                parentLayout.setVisibility(showIfEmpty);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
