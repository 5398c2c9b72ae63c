/*
 * Builds a menu screen with buttons for categories, sharing, a content sync, more apps, rating and
 * a social dialog. It also holds a horizontal list of cross-promoted apps and an ad area sized
 * from the screen height the menu leaves free. onCreateView wires the buttons and creates the ad
 * helper. After layout, a pre-draw callback measures the free height and chooses between an
 * offline icon, a banner, or a native ad with a banner as its fallback. onResume rebuilds the
 * promo list from ActivityTracker.promoItems. onPause, onResume and onDestroy forward to the ad
 * helper, and onDestroy also destroys the native ad if one was made.
 */
package studio.solnelix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.plus.PlusOneButton;
import com.greenzonetech.baul_song.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import studio.solnelix.utils.AdBannerHelper;
import studio.solnelix.utils.ActivityTracker;
import studio.solnelix.utils.Callback;
import studio.solnelix.utils.Dialogs;
import studio.solnelix.utils.PrefsManager;
import studio.solnelix.utils.PromoHelper;

public class MenuFragment2 extends Fragment {

    /**
     * Creates the fragment with no arguments. onCreate only forwards to super, so no state is
     * read from a bundle.
     */
    static MenuFragment2 newInstance() {
        final MenuFragment2 f = new MenuFragment2();

        return f;
    }

    /**
     * Assigned in onCreateView. The lifecycle methods below call it without a null check.
     */
    private AdBannerHelper adController;
    private PlusOneButton plusOneButton;
    private RecyclerView moreAppsList;
    private ImageView adImage;
    /**
     * Each loadNativeAd call replaces this field, so onDestroy releases only the most recent
     * native ad.
     */
    private NativeAd nativeAd;
    /**
     * The last native ad layout inflated into the ad holder.
     */
    private LinearLayout nativeAdView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.menu_screen, container, false);

        // Read in onResume, which runs after onCreateView.
        plusOneButton = (PlusOneButton) root.findViewById(R.id.plus_one_button);

        // One helper per created view. onDestroy, onPause and onResume destroy, pause and resume it, so it must
        // exist before any of them runs.
        adController = new AdBannerHelper(getActivity());

        root.findViewById(R.id.chapterbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both preferences are reset before CategoryActivity starts; its intent names no
                // parent, so it lists the top level under the default title.
                PrefsManager.getInstance(getActivity()).setSelectedCategory(null);
                PrefsManager.getInstance(getActivity()).setParentId(0);
                getActivity().startActivity(new Intent(getActivity(), CategoryActivity.class));
            }
        });

        // Any exception from building the share text or opening the dialog is caught, and the tap
        // then has no effect.
        root.findViewById(R.id.sharebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final String shareText = PromoHelper.getShareText(getActivity());
                    Dialogs.showShareDialog(getActivity(), shareText);
                } catch (Exception e) {
                }
            }
        });

        root.findViewById(R.id.newcontentbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the tap does nothing. With one, ads are initialised before the
                // sync service starts.
                if (PromoHelper.isNetworkAvailable(getActivity())) {
                    PromoHelper.initAds(getActivity());
                    PromoHelper.startSyncService(getActivity());
                }
            }
        });

        root.findViewById(R.id.morebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final String link = PromoHelper.getMoreAppsLink(getActivity());
                    PromoHelper.openInPlayStore(getActivity(), link);
                } catch (Exception e) {
                }
            }
        });

        root.findViewById(R.id.gplusbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = null;

                // The share call is given a null file.
                PromoHelper.shareToGooglePlus(getActivity(), file);
            }
        });

        root.findViewById(R.id.rateusbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written only the first time, but every tap still opens the store
                // page.
                if (PrefsManager.getInstance(getActivity()).getBoolean("RATE_US_CLICKED") == false) {
                    PrefsManager.getInstance(getActivity()).setBoolean("RATE_US_CLICKED", true);
                }
                try {
                    // The string resource is used as a format, with the package name as its one
                    // argument.
                    PromoHelper.openInPlayStore(getActivity(), String.format(getActivity().getString(R.string.appirator_market_url), getActivity().getApplicationContext().getPackageName()));
                } catch (Exception e) {
                }
            }
        });

        root.findViewById(R.id.likeusbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogs.showFacebookDialog(getActivity());
            }
        });

        moreAppsList = (RecyclerView) root.findViewById(R.id.moreappsholder);

        adImage = null;

        // Runs once the view is laid out, because menuHolder's height reads as 0 before layout.
        // The free height decides which ad is shown.
        PromoHelper.runOnPreDraw(root.findViewById(R.id.menuHolder),
                new Runnable() {
                    @Override
                    public void run() {
                        // The free height is in pixels. For example, a screen height of 1920 and a
                        // menu height of 1100 leave 820.
                        final int adHeight = MainActivity.screenHeight - root.findViewById(R.id.menuHolder).getHeight();

                        // There are three tiers: at least 250 dp gets a medium rectangle, at least
                        // 100 dp gets a large banner, and anything smaller gets the default
                        // banner. For example, if dpToPx(250) gives 750, then 820 px falls in this
                        // first tier.
                        if (adHeight >= PromoHelper.dpToPx(250)) {
                            final LinearLayout adHolder = (LinearLayout) root.findViewById(R.id.adHolder);
                            final ViewGroup.LayoutParams adParams = adHolder.getLayoutParams();
                            // The holder is fixed at exactly 250 dp even when more space is free,
                            // so the extra height stays empty.
                            adParams.height = PromoHelper.dpToPx(250);
                            adParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                            adHolder.setLayoutParams(adParams);

                            // When offline, the launcher icon fills the holder as a placeholder,
                            // with 30 dp of padding in this tier.
                            if (!PromoHelper.isNetworkAvailable(getActivity())) {
                                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT
                                );

                                adImage = new ImageView(getActivity());
                                final int adPadding = PromoHelper.dpToPx(30);
                                adImage.setPadding(adPadding, adPadding, adPadding, adPadding);
                                adImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                adHolder.addView(adImage, imageParams);
                                adImage.setImageResource(R.mipmap.ic_launcher);
                            } else if (PrefsManager.getInstance(getActivity()).getStringOr("DEFAULT_BANNER", "admob").equalsIgnoreCase("admob")) {
                                // A native ad is loaded after the banner callback, whatever its
                                // Boolean result.
                                adController.loadAdmobBannerOfSize(root, "MEDIUM_RECTANGLE", new Callback<Boolean>() {
                                    @Override
                                    public void onResult(Boolean onResult) {
                                        // This receives the full free height, not the 250 dp the
                                        // holder was set to, so the media height in loadNativeAd
                                        // comes from that value.
                                        loadNativeAd(adHolder, adHeight);
                                    }
                                });
                            } else {
                                loadNativeAd(adHolder, adHeight);
                            }
                        } else if (adHeight >= PromoHelper.dpToPx(100)) {
                            final LinearLayout adHolder = (LinearLayout) root.findViewById(R.id.adHolder);
                            final ViewGroup.LayoutParams adParams = adHolder.getLayoutParams();
                            adParams.height = PromoHelper.dpToPx(100);
                            adParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                            adHolder.setLayoutParams(adParams);

                            if (!PromoHelper.isNetworkAvailable(getActivity())) {
                                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT
                                );

                                adImage = new ImageView(getActivity());
                                // The padding shrinks to 20 dp to fit the 100 dp holder.
                                final int adPadding = PromoHelper.dpToPx(20);
                                adImage.setPadding(adPadding, adPadding, adPadding, adPadding);
                                adImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                adParams.height = PromoHelper.dpToPx(100);
                                adParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                adHolder.addView(adImage, imageParams);
                                adImage.setImageResource(R.mipmap.ic_launcher);
                            } else if (PrefsManager.getInstance(getActivity()).getStringOr("DEFAULT_BANNER", "admob").equalsIgnoreCase("admob")) {
                                adController.loadAdmobBannerOfSize(root, "LARGE_BANNER", new Callback<Boolean>() {
                                    @Override
                                    public void onResult(Boolean onResult) {
                                        loadNativeAd(adHolder, adHeight);
                                    }
                                });
                            } else {
                                loadNativeAd(adHolder, adHeight);
                            }
                        } else {
                            // Below 100 dp the holder keeps its layout height, and no native ad is
                            // tried.
                            final LinearLayout adHolder = (LinearLayout) root.findViewById(R.id.adHolder);

                            if (!PromoHelper.isNetworkAvailable(getActivity())) {
                                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT
                                );

                                adImage = new ImageView(getActivity());
                                // The smallest tier uses 10 dp of padding.
                                final int adPadding = PromoHelper.dpToPx(10);
                                adImage.setPadding(adPadding, adPadding, adPadding, adPadding);
                                adImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                adHolder.addView(adImage, imageParams);
                                adImage.setImageResource(R.mipmap.ic_launcher);
                            } else {
                                // The banner is given the root view here, whereas the native-ad
                                // error path gives it the ad holder.
                                adController.loadBanner(root);
                            }
                        }
                    }
                }
        );

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // nativeAd is set only on the native ad path, so it can still be null at this point.
        adController.destroyAds();
        if (nativeAd != null)
            nativeAd.destroy();
    }

    @Override
    public void onPause() {
        // Ads are paused before super, the reverse of the order used in onDestroy and onResume.
        adController.pauseAds();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The +1 button is re-initialised with this app's store URL every time onResume runs, and the
        // promo list is rebuilt.
        plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getActivity().getApplicationContext().getPackageName(), 0);

        // Runs on every resume, so returning to the screen picks up changes to the shared promo
        // list.
        loadMoreApps();

        adController.resumeAds();
    }

    public void reload(int position) {
        loadMoreApps();
    }

    public void loadMoreApps() {
        // The list is read from the static ActivityTracker.promoItems straight after
        // loadCrossPromos is called.
        PromoHelper.loadCrossPromos(getActivity());
        try {
            // An empty list hides the view. A null list or any other failure reaches the catch,
            // which hides it too. INVISIBLE keeps the view's layout space.
            if (ActivityTracker.promoItems.size() > 0) {

                moreAppsList.setVisibility(View.VISIBLE);
                // Each call makes a new adapter and replaces the old one, along with its click
                // listener.
                PromoAdapter adapter = new PromoAdapter(ActivityTracker.promoItems, getActivity());

                moreAppsList.setAdapter(adapter);
                moreAppsList.setHasFixedSize(true);

                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

                moreAppsList.setLayoutManager(layoutManager);
                adapter.setOnItemClickListener(new PromoAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The tapped position indexes the same shared list, so the list must not
                        // shrink between binding and tapping.
                        Uri uri = Uri.parse(ActivityTracker.promoItems.get(position).getLink());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // These flags open the link in a new task and clear any activities already
                        // in that task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getActivity().startActivity(intent);

                    }
                });

            } else {
                moreAppsList.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            moreAppsList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes a new native ad on every call. If loading fails, it falls back to a banner in the same
     * container. If it succeeds, it inflates the ad layout into that container.
     */
    private void loadNativeAd(final LinearLayout container, final int adHeight) {
        nativeAd = new NativeAd(getActivity(), getActivity().getString(R.string.fb_native_ad_id));
        nativeAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // On error the banner goes into the ad holder, which keeps the height set in the
                // pre-draw step.
                adController.loadBanner(container);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad loads asynchronously, so the fragment may already be detached. Without an
                // activity there is nothing to inflate with, so the method returns.
                if (getActivity() == null)
                    return;
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // Add the Ad view into the ad container.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, container, false);
                container.addView(nativeAdView);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                LinearLayout.LayoutParams mediaParams = (LinearLayout.LayoutParams) nativeAdMedia.getLayoutParams();
                // The media view takes half of the free height. For example, 820 px of free height
                // gives 410 px.
                mediaParams.height = adHeight / 2;
                nativeAdMedia.setLayoutParams(mediaParams);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Download and display the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                // Download and display the cover image.
                nativeAdMedia.setNativeAd(nativeAd);
                nativeAdMedia.setAutoplayOnMobile(true);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) nativeAdView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<View>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button respond as ad clicks, with the
                // container registered as the ad's view.
                nativeAd.registerViewForInteraction(container, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }
}
