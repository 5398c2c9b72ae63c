/*
 * Static helpers for an app shell: cross-promotion lists, interstitial ads from two networks,
 * rating and subscription prompts, daily alarms, sharing and small device checks. Most methods
 * read and write shared static state on ActivityTracker (counters, the promo list, ad ids) and
 * settings through PrefsManager, so the order of calls matters. Ads flow through initAds, which
 * sets the ad ids, loads each network once and calls showInterstitial when its counter runs out.
 * The pick methods choose an id from adCounter and its limits each time a new ad object is built.
 * handleSessionPrompts calls loadCrossPromos before the subscription dialog, and loadCrossPromos
 * uses getInstalledPackages and readOfflinePromoJson to build the promo list.
 */
package studio.solnelix.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.greenzonetech.baul_song.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import studio.solnelix.SyncService;

public class PromoHelper {
	/**
	 * MD5 name generator from the image loader library; it also hashes the hidden directory name,
	 * so the same path comes back on every call.
	 */
	public static final Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
	
	private static String className = PromoHelper.class.getSimpleName();	
	/**
	 * Shared display options for every image preload here: memory and disk caching, EXIF rotation
	 * applied, and RGB_565 decoding at two bytes per pixel.
	 */
	public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	
	// interstitial ads
	private static com.google.android.gms.ads.InterstitialAd admobInterstitial = null;
	/**
	 * Each load method replaces these with a fresh instance, so the ad id is picked again on every
	 * load; showInterstitial checks them for null before use.
	 */
	private static InterstitialAd fanInterstitial = null;
	
	private static SecureRandom secureRandom= new SecureRandom();
	/**
	 * Cache filled by getInstalledPackages and returned by reference, so every caller shares this
	 * one list.
	 */
	private static List<String> installedPackages = new ArrayList<String>(); // temp. store
	
	// Hidden directory - it starts with dot
	public static String getHiddenDirectory(){
		// The directory name is made by fileNameGenerator, and the leading dot keeps it hidden. The mkdirs
		// result is ignored.
		String dirRoot = Environment.getExternalStorageDirectory() + "/." + fileNameGenerator.generate(ActivityTracker.hiddenDirName);
        File rootDirFile = new File(dirRoot);
        if (!rootDirFile.exists()) rootDirFile.mkdirs();

        return dirRoot;
	}
	
	// Make store directory under hidden directory - it starts with dot
	public static String getHiddenSubdirectory(String subDir){
		// Calls getHiddenDirectory, so the parent exists first; the path is returned whether or
		// not mkdirs succeeds.
		String subDirStr = getHiddenDirectory() + "/" + subDir;
        File hiddenDir = new File(subDirStr);
        if (!hiddenDir.exists()){
        	if (hiddenDir.mkdirs()){
        		// success making directory
        	}else{
        		// failed to create directory
        	}
        }

        return subDirStr;
	}
	
	/**
	 * Reports whether an asset named after the app package plus ".json" exists by opening and
	 * closing it; any IOException, including a missing file, gives false.
	 */
	public static boolean hasPackageJson(Context context){
		boolean assetFound = false;
    	try{
    		String assetName = context.getApplicationContext().getPackageName() + ".json";
    		AssetManager assets = context.getAssets();
    		assets.open(assetName).close();
    		assetFound = true;
    	}catch(IOException ex){
    		ex.printStackTrace();
    	}
    	
    	return assetFound;
	}
	
	/**
	 * Runs the task once, just before the view's next draw, which is the first point where layout
	 * sizes are known.
	 */
	public static void runOnPreDraw(final View view, final Runnable runnable) {
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				runnable.run();
				// The listener removes itself after the first run so later frames don't repeat the
				// task; returning true lets that draw go ahead.
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}

	/**
	 * Reads the same package-named asset that hasPackageJson checks; unlike that check, open and
	 * read errors go to the caller.
	 */
	public static String readPackageJson(Context context) throws Exception {
		String packageName = context.getApplicationContext().getPackageName() + ".json";
		AssetManager assets = context.getAssets();
		InputStream input = assets.open(packageName);

		// The buffer is sized from available() and filled by a single read call, then decoded as
		// UTF-8.
		int size = input.available();
		byte[] buffer = new byte[size];
		@SuppressWarnings("unused")
		int rd = input.read(buffer);
		input.close();

		// byte buffer into a string
		String JsonData = new String(buffer, "UTF-8");
		return JsonData;
	}
	
	// Read Json from Assets/offline Json folder
	public static String readOfflinePromoJson(Context context){
		// Starts empty so that any IOException returns "", which loadCrossPromos treats as no
		// offline data.
		String JsonData = "";
		try {
			String packageName = "apps/" + "offline_promo.json";
			AssetManager assets = context.getAssets();
			InputStream input = assets.open(packageName);

			int size = input.available();
			byte[] buffer = new byte[size];
			@SuppressWarnings("unused")
			int rd = input.read(buffer);
			input.close();

			// byte buffer into a string
			JsonData = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return JsonData;
	}
	
	// prompt for rating or subscription, at most once per session
	public static void handleSessionPrompts(final Context context){				
		// check if user gave rating
		if (!(PrefsManager.getInstance(context).getBoolean("USER_RATE_GIVEN"))){            

        	// Counter shared through ActivityTracker; each call lowers it and nothing here raises
        	// it again, so once it is below zero every later call gets past this check.
        	ActivityTracker.promptCounter--;
    		if (ActivityTracker.promptCounter < 0) {
    			// check if network is available first
    			if (isNetworkAvailable(context)){
    				// Skips the prompt when the stored NEW_SESSION value equals the one
    				// getStringOr yields; after the setString below stores defaultNewSession,
    				// later calls match and return, which limits the dialog to once until
    				// NEW_SESSION holds another value.
    				if (PrefsManager.getInstance(context).getString("NEW_SESSION").equalsIgnoreCase(PrefsManager.getInstance(context).getStringOr("NEW_SESSION", ActivityTracker.defaultNewSession))) return;
    				PrefsManager.getInstance(context).setString("NEW_SESSION", ActivityTracker.defaultNewSession);
    			}else{
    				// With no network neither the dialog nor the session marker is touched, so the
    				// check runs again on the next call.
    				return;
    			}
    			
				// show rating dialog finally
				Dialogs.showRateDialog(context, new Callback<Integer>() {
					
					@Override
					public void onResult(Integer numRates) {						
						// Ratings below 4 only get a thank-you toast; a null or a rating of 4 or
						// more marks the rating as given and opens the store page, which ends this
						// branch on later calls.
						if (numRates != null && numRates < 4) {
		                	Toast.makeText(context, context.getString(R.string.thanksforrating), Toast.LENGTH_LONG).show();
		                }else{
		                	// do market rating
		                	PrefsManager.getInstance(context).setBoolean("USER_RATE_GIVEN", true);
		                	try {							
	    			        	// The store URL comes from a format resource filled with this
	    			        	// app's package name; a failure to start the activity is
	    			        	// swallowed, but USER_RATE_GIVEN is already set by then.
	    			        	context.startActivity(new Intent("android.intent.action.VIEW",
	    				                Uri.parse(String.format(context.getString(R.string.appirator_market_url), context.getApplicationContext().getPackageName()))));
		                	}catch (Exception ee) { }
		                }
					}
				});
    		}    		

        }else if (PrefsManager.getInstance(context).getBoolean("ASK_FOR_SUBSCRIPTION") && 
        		!PrefsManager.getInstance(context).getBoolean("USER_DATA_GIVEN")){
        	
        	// Same counter and session gate as the rating branch; this branch is reached only once
        	// the user has rated and ASK_FOR_SUBSCRIPTION is set.
        	ActivityTracker.promptCounter--;
    		if (ActivityTracker.promptCounter < 0) {
    			// check if network is available first
    			if (isNetworkAvailable(context)){
    				if (PrefsManager.getInstance(context).getString("NEW_SESSION").equalsIgnoreCase(PrefsManager.getInstance(context).getStringOr("NEW_SESSION", ActivityTracker.defaultNewSession))) return;
    				PrefsManager.getInstance(context).setString("NEW_SESSION", ActivityTracker.defaultNewSession);
    			}else{
    				return;
    			}
    			
    			// Refreshes ActivityTracker.promoItems before the dialog opens.
    			loadCrossPromos(context);
				// show customized subscription dialog
				Dialogs.showSubscribeDialog(context, PrefsManager.getInstance(context).getString("USER_MESSAGE"), new ArgsConsumer<String>() {

					@Override
					public void accept(String toast, String... extra) {
						// do sending data to the web
						try {
							// Reply handler for the backend send; a message with what == 1 marks
							// the user data as given, which ends this prompt branch on later
							// calls. A Handler built with no looper binds to the calling thread's
							// looper.
							Handler replyHandler = new Handler() {
								@Override
								public void handleMessage(Message msg) {	
									switch (msg.what) {
				            		case 1: 
				        				PrefsManager.getInstance(context).setBoolean("USER_DATA_GIVEN", true);
				            			break;
				            		}
									
									super.handleMessage(msg);
								}
							};
							
							if (toast != null) {			
	                            // Sends the first dialog string and the first extra; with no
	                            // extras, extra[0] throws and the catch drops the send.
	                            AppBackendClient.getInstance(context).sendContent(context, "", "", toast, extra[0], replyHandler);
							}
						}catch (Exception ee) { }
					}
				});
    		}

        }
	}
	
	/**
	 * Rebuilds ActivityTracker.promoItems from settings, or from a bundled JSON asset when
	 * settings hold no promos and the device is offline.
	 */
	public static void loadCrossPromos(final Context context) {
		// show global interstitial promo image
        if (PrefsManager.getInstance(context).getString("GLOBAL_PROMOIMG").length() > 0) ImageLoader.getInstance().loadImage(PrefsManager.getInstance(context).getString("GLOBAL_PROMOIMG"), PromoHelper.imageOptions, null); // add to uil cache
        
        // Cleared first so that repeated calls replace the list rather than append to it.
        ActivityTracker.promoItems.clear();
        int promoCount = PrefsManager.getInstance(context).getInt("CROSS_PROMO_COUNT");

        if (promoCount > 0){
            int i = 0;
            do{
            	// Keys are 1-based: with CROSS_PROMO_COUNT 2 the loop reads promo_value_1 then
            	// promo_value_2, each with its matching title, image, action, download and
            	// description keys.
            	String keyValue = "promo_value_" + String.valueOf(i+1);
            	String keyImage = "promo_img_" + String.valueOf(i+1);
            	String keyTitle = "promo_title_" + String.valueOf(i+1);
            	String keyAction = "promo_action_" + String.valueOf(i+1);
            	String keyDownload = "promo_download_" + String.valueOf(i+1);
            	String keyDescription = "promo_desc_" + String.valueOf(i+1);

            	// a value with a url link is opened directly, otherwise it is a package name
            	if (PrefsManager.getInstance(context).getString(keyValue).contains("http")){
            		// add this cross promo to list cause it has a url link to open (not in the market)
            		PromoItem promo = new PromoItem(PrefsManager.getInstance(context).getString(keyTitle), PrefsManager.getInstance(context).getString(keyAction), PrefsManager.getInstance(context).getString(keyValue), PrefsManager.getInstance(context).getString(keyImage), PrefsManager.getInstance(context).getString(keyDownload), PrefsManager.getInstance(context).getString(keyDescription));
            		ActivityTracker.promoItems.add(promo);
            		
        	        // cache this image
            		ImageLoader.getInstance().loadImage(PrefsManager.getInstance(context).getString(keyImage), PromoHelper.imageOptions, null); // add to uil cache
            	}else{
                	// Package values are checked against the cached package list, so apps already
                	// on the device are left out; after the first iteration the cache answers
                	// without a new query.
                	List<String> otherPackages = getInstalledPackages(context, false);

                	if (!otherPackages.contains(PrefsManager.getInstance(context).getString(keyValue))){
                		String packageLink = "market://details?id="+PrefsManager.getInstance(context).getString(keyValue);

                		PromoItem promo = new PromoItem(PrefsManager.getInstance(context).getString(keyTitle), PrefsManager.getInstance(context).getString(keyAction), packageLink, PrefsManager.getInstance(context).getString(keyImage), PrefsManager.getInstance(context).getString(keyDownload), PrefsManager.getInstance(context).getString(keyDescription));
                		ActivityTracker.promoItems.add(promo);

            	        // cache this image
                		ImageLoader.getInstance().loadImage(PrefsManager.getInstance(context).getString(keyImage), PromoHelper.imageOptions, null); // add to uil cache
                	}else{
                		// package is already installed on the device
                	}
            	}
            	
            	i++;
            }while (i < promoCount);
            
        }else{
        	// no cross promos in prefs, use offline promotion if exists
        	if (!isNetworkAvailable(context)){
    			// Offline data is used only when the count is 0 or less and there is no network;
    			// online with a count of 0 the list stays empty.
    			String jsonBuffer = PromoHelper.readOfflinePromoJson(context);
    			if (jsonBuffer.length() > 0){
    				try {
    					// Expects an object with an "apps" array whose items hold "appname" and
    					// "packagename"; each becomes a store-link promo whose image is read from
    					// assets at apps/<package>.png. A parse error ends the loop but keeps the
    					// items added before it.
    					JSONObject jsonObject = new JSONObject(jsonBuffer);
    					JSONArray appsObject = jsonObject.getJSONArray("apps");
    					    					
    					for (int n=0; n < appsObject.length(); n++){
    						JSONObject jp = appsObject.getJSONObject(n);
    						String appName = jp.getString("appname");
    						String packageName = jp.getString("packagename");
    						
    						PromoItem promoItem = new PromoItem(appName, "", "market://details?id=" + packageName, "assets://apps/" + packageName + ".png", "", "");
    						ActivityTracker.promoItems.add(promoItem);
    					}
    					
    				}catch (Exception ex){
    					// Malformed Json file - or something wrong
    				} // end of main try - catch
    			} // end of Empty json Buffer Check
    			
        	} // network isn't enabled
        	
        }
	}
	
	/**
	 * Builds a new AdMob interstitial with the unit id picked now from the ad counters; the
	 * listener reloads on close so a fresh ad is ready for the next showInterstitial.
	 */
	private static void createAdmobInterstitial(final Context context){
		admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
		admobInterstitial.setAdUnitId(pickAdmobUnitId(context));		
		admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener(){
			@Override 
			public void onAdLoaded() {
				Log.d("Interstitial Ad Info ", "The interstitial is loaded");
			}
			
			@Override 
			public void onAdClosed() {
				Log.d("Interstitial Ad Info ", "The interstitial is Closed");
                loadAdmobInterstitial(context);				
			}
			
		});
	}
	
	/**
	 * Same pattern for the Facebook network: a new object per load with a freshly picked placement
	 * id, reloaded only on dismissal. Load errors are ignored, so a failed ad stays unloaded until
	 * showInterstitial reloads both networks.
	 */
	private static void createFanInterstitial(final Context context){
		fanInterstitial = new InterstitialAd(context, pickFanPlacementId(context));
		fanInterstitial.setAdListener(new AbstractAdListener() {				
				@Override
	            public void onError(Ad ad, AdError error) {
	                // Interstitial failed to load
				}

	            @Override
	            public void onInterstitialDisplayed(Ad ad) {
	                // Interstitial displayed callback
	            }
	           
	            @Override
	            public void onInterstitialDismissed(Ad ad) {
	                // Interstitial dismissed callback
	               loadFanInterstitial(context);
	            }

	            @Override
	            public void onAdLoaded(Ad ad) {
	                // Interstitial ad is loaded and ready to be displayed
	            }

	            @Override
	            public void onAdClicked(Ad ad) {
	                // Ad clicked callback
	            }
	        });		
	}
	
	// load ads into memory and show an interstitial when the counter runs out
	public static void initAds(final Context context){
		// initialize each ad network id from prefs or the default ids
		ActivityTracker.fanPlacementId = PrefsManager.getInstance(context).getInt("KEY_PUB_STATUS") == 300 ? ActivityTracker.fanDefaultId : PrefsManager.getInstance(context).getStringOr("FB_INTERSTITIAL_ID", context.getString(R.string.fb_interstitial_id));
		ActivityTracker.admobPlacementId = PrefsManager.getInstance(context).getInt("KEY_PUB_STATUS") == 300 ? ActivityTracker.admobDefaultId : PrefsManager.getInstance(context).getStringOr("ADMOB_INTERSTITIAL_ID", context.getString(R.string.admob_interstitial_id));

		// init ads
		if (fanInterstitial == null) loadFanInterstitial(context);
		if (admobInterstitial == null) loadAdmobInterstitial(context);

		// Shows an ad every refreshInterval calls: if the counter starts at 3, the first two calls
		// only decrement it and the third resets it to 3 and shows an ad.
		ActivityTracker.refreshCounter--;
		if (ActivityTracker.refreshCounter <= 0){
			// reinit the counter !
			ActivityTracker.refreshCounter = ActivityTracker.refreshInterval;
		    // display the ad
			showInterstitial(context);
		}
	}
	
	public static void showInterstitial(final Context context){		
		try{
			// The network order is a dash-separated list, e.g. "admob-fan-chartboost-startapp"
			// tries AdMob first, then Facebook; names other than admob and fan match no branch and
			// are passed over.
			String [] iOrder = PrefsManager.getInstance(context).getStringOr("DEFAULT_IAD_ORDER", context.getString(R.string.default_iad_order) + "-chartboost-startapp").split("-");
			Boolean isDisplayed = false;
			
			for (int i=0; i < iOrder.length; i++){
				try{
					// Only a loaded ad is shown, and the first one shown ends the loop.
					if (iOrder[i] != null && iOrder[i].equalsIgnoreCase("admob") && admobInterstitial != null && admobInterstitial.isLoaded()) {
						if (admobInterstitial.isLoaded()) { 
		                    
		                    admobInterstitial.show();
		                    isDisplayed = true;

		                	// Under KEY_PUB_STATUS 200 each shown ad lowers adCounter, which the
		                	// pick methods read on the next load; a counter already below zero is
		                	// first restored by resetAdCounters.
		                	if (PrefsManager.getInstance(context).getInt("KEY_PUB_STATUS") == 200){
		                		if (ActivityTracker.adCounter < 0) resetAdCounters(context);
		                		ActivityTracker.adCounter--; // decrement ad limit
		                	}
		                    
		                    break;
		                }
					}else if (iOrder[i] != null && iOrder[i].equalsIgnoreCase("fan") && fanInterstitial != null && fanInterstitial.isAdLoaded()){
						if (fanInterstitial.isAdLoaded()){
							fanInterstitial.show();
							isDisplayed = true;

				        	if (PrefsManager.getInstance(context).getInt("KEY_PUB_STATUS") == 200){
				        		if (ActivityTracker.adCounter < 0) resetAdCounters(context);
				        		ActivityTracker.adCounter--; // decrement ad limit
				        	}
				        	
							break;
						}
					}
					
				}catch (Exception ee) { }
			}
			
			// When no loaded ad was shown, both networks are rebuilt and reloaded so that a later
			// call can show one.
			if(!isDisplayed){
			     // load ad again
				loadFanInterstitial(context);
				loadAdmobInterstitial(context);
			}
		
		}catch(Exception ee){
			 // load ad again
			loadFanInterstitial(context);
			loadAdmobInterstitial(context);
		}
	}
	
	/**
	 * Restores adCounter and both limits to their reset values and derives the two ad ids again
	 * with the same status rule as initAds.
	 */
	private static void resetAdCounters(Context ctx){
		ActivityTracker.adCounter = ActivityTracker.adCounterResetA;
		ActivityTracker.adLimitA = ActivityTracker.adLimitResetA;
		ActivityTracker.adLimitB = ActivityTracker.adLimitResetB;
		
		ActivityTracker.fanPlacementId = PrefsManager.getInstance(ctx).getInt("KEY_PUB_STATUS") == 300 ? ActivityTracker.fanDefaultId : PrefsManager.getInstance(ctx).getStringOr("FB_INTERSTITIAL_ID", ctx.getString(R.string.fb_interstitial_id));
		ActivityTracker.admobPlacementId = PrefsManager.getInstance(ctx).getInt("KEY_PUB_STATUS") == 300 ? ActivityTracker.admobDefaultId : PrefsManager.getInstance(ctx).getStringOr("ADMOB_INTERSTITIAL_ID", ctx.getString(R.string.admob_interstitial_id));
	}

	/**
	 * Under KEY_PUB_STATUS 200, a dev build uses fanPlacementId while adCounter is in 0..adLimitA
	 * and fanDefaultId otherwise; any other build uses fanDefaultId while adCounter is in
	 * 0..adLimitB and fanPlacementId otherwise. Status 300 gives the default id and other statuses
	 * the placement id. For example, a non-dev build with adLimitB 2 uses the placement id at
	 * adCounter 5 and the default id once showings lower it to 2.
	 */
	private static String pickFanPlacementId(final Context context){
		return PrefsManager.getInstance(context).getInt("KEY_PUB_STATUS") == 200 ? 
				(ActivityTracker.buildMode != null && ActivityTracker.buildMode.equalsIgnoreCase("dev") ? (ActivityTracker.adCounter >= 0 && ActivityTracker.adCounter <= ActivityTracker.adLimitA ? (ActivityTracker.adCounter <= ActivityTracker.adLimitA && ActivityTracker.adCounter >= 0 ? ActivityTracker.fanPlacementId : ActivityTracker.fanDefaultId) : ActivityTracker.fanDefaultId ) : (ActivityTracker.adCounter >= 0 && ActivityTracker.adCounter <= ActivityTracker.adLimitB ? (ActivityTracker.adCounter <= ActivityTracker.adLimitB && ActivityTracker.adCounter >= 0 ? ActivityTracker.fanDefaultId : ActivityTracker.fanPlacementId) : ActivityTracker.fanPlacementId ) )
					            : (PrefsManager.getInstance(context).getInt("KEY_PUB_STATUS") == 300 ? ActivityTracker.fanDefaultId : ActivityTracker.fanPlacementId); // algorithm ads

	}
	
	/**
	 * Same selection as pickFanPlacementId, applied to the AdMob ids.
	 */
	private static String pickAdmobUnitId(final Context context){
		return PrefsManager.getInstance(context).getInt("KEY_PUB_STATUS") == 200 ? 
				(ActivityTracker.buildMode != null && ActivityTracker.buildMode.equalsIgnoreCase("dev") ? (ActivityTracker.adCounter >= 0 && ActivityTracker.adCounter <= ActivityTracker.adLimitA ? (ActivityTracker.adCounter <= ActivityTracker.adLimitA && ActivityTracker.adCounter >= 0 ? ActivityTracker.admobPlacementId : ActivityTracker.admobDefaultId) : ActivityTracker.admobDefaultId ) : (ActivityTracker.adCounter >= 0 && ActivityTracker.adCounter <= ActivityTracker.adLimitB ? (ActivityTracker.adCounter <= ActivityTracker.adLimitB && ActivityTracker.adCounter >= 0 ? ActivityTracker.admobDefaultId : ActivityTracker.admobPlacementId ) : ActivityTracker.admobPlacementId ) )
					            : (PrefsManager.getInstance(context).getInt("KEY_PUB_STATUS") == 300 ? ActivityTracker.admobDefaultId : ActivityTracker.admobPlacementId); // algorithm ads
	
	}

	// load admob network interstitial ad
	public static void loadAdmobInterstitial(final Context context){
		// A new interstitial object is created on every load, so each call also picks the ad unit
		// id again; the emulator is registered as a test device.
		createAdmobInterstitial(context);
		com.google.android.gms.ads.AdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
        adRequestBuilder.addTestDevice(com.google.android.gms.ads.AdRequest.DEVICE_ID_EMULATOR);
        
        admobInterstitial.loadAd(adRequestBuilder.build());
	}
	
	// load facebook network interstitial ad
	public static void loadFanInterstitial(final Context context){
		// Recreates the object before loading so that the placement id is picked again from the
		// current counters.
		createFanInterstitial(context);
		fanInterstitial.loadAd();
	}
	
	/********************************************************************/	
	public static void startSyncService(final Context context){
		// Starts SyncService with no extras; startBackgroundSync sends the same intent with
		// SYNC_BACKGROUND set to true.
		Intent sync = new Intent(context, SyncService.class);
		context.startService(sync);
	}
	
	public static void startBackgroundSync(final Context context){
		Intent sync = new Intent(context, SyncService.class);
		sync.putExtra("SYNC_BACKGROUND", true);
		context.startService(sync);
	}
	
	// Using SecureRandom to generate random token
	public static String randomToken() {
		// 130 random bits written in base 32 give a token of at most 26 characters.
		return new BigInteger(130, secureRandom).toString(32);
	}
	
	public static boolean isNetworkAvailable(Context ctx){		
		boolean connected = false;
		try{
			// A connected or connecting active network counts as available; otherwise the code
			// falls back to checking that Wi-Fi is enabled and its network state reads CONNECTED.
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				if (networkInfo != null) {
					connected = networkInfo.isConnectedOrConnecting();
				}
			}
			
			//check for wifi only 
			if(!connected){
				WifiManager wifiService = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
				NetworkInfo.State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
				if(wifiService.isWifiEnabled() && wifiState.toString().equalsIgnoreCase("CONNECTED")){
					return true; 
				}
				connected = false;
			}
			
		}catch(Exception e){
			// Any exception is logged, and the method returns the value found so far, which is
			// false unless the active-network check succeeded.
			Log.e("Network Avail Error", e.getMessage());
		}
		return connected;
	}
	
	public static int randomInRange(int min, int max) {
		Random rand = new Random();
		// Inclusive at both ends: with min 2 and max 5, nextInt(4) gives 0..3, shifted to 2..5. A
		// max below min makes the bound non-positive, and nextInt throws.
		return rand.nextInt((max - min) + 1) + min;
	}
	
	public static String getAppName(Context ctx){
        return ctx.getResources().getString(R.string.app_name);
    }
	
	public static void cancelAlarm(Context ctx) {
		Log.e("deScheduleAlarm", "deScheduleAlarm");

		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

		Intent alarm = new Intent(ctx, AlarmReciever.class);
		// Request code 0 and the same receiver intent as in scheduleDailyAlarm make this
		// PendingIntent match the scheduled one, so the cancel finds it.
		PendingIntent recurringAlarm = PendingIntent.getBroadcast(ctx,0, alarm, 0);

		// Cancel alarms
		try {
			alarmManager.cancel(recurringAlarm);
		} catch (Exception e) {
			Log.e("scheduleAlarm", "AlarmManager update was not canceled. " + e.toString());
		}
	}
	
	public static void scheduleDailyAlarm(Context ctx, int hour, int minutes){
		// first cancel any alarms you might already have queued
		cancelAlarm(ctx);
		
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		
		// schedule daily alarm
		Intent alarm = new Intent(ctx, AlarmReciever.class);
		PendingIntent recurringAlarm = PendingIntent.getBroadcast(ctx,0, alarm, 0);

		// Cancel alarms
		try {
			alarmManager.cancel(recurringAlarm);
		} catch (Exception e) {
			Log.e("scheduleAlarm", "AlarmManager update was not canceled. " + e.toString());
		}
				
		// next alarm on the next day at the given time
		Calendar updateTime = Calendar.getInstance();
		// Calendar is lenient by default, so adding one to day 31 rolls into the first of the next
		// month.
		updateTime.set(Calendar.DAY_OF_MONTH, updateTime.get(Calendar.DAY_OF_MONTH) + 1); // on next day
		updateTime.set(Calendar.HOUR_OF_DAY, hour);
		updateTime.set(Calendar.MINUTE, minutes);
		updateTime.set(Calendar.SECOND, 0);
	
        // First fires tomorrow at hour:minutes with seconds zeroed, then every INTERVAL_DAY,
        // waking the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, recurringAlarm);
	}
	
	/** generate random and unique session id */
	public static String generateUniqueId() {		
		// map integers and letters in certain order
		String numberStr = "" + (int)(Math.random()*11);
		// numberStr is 0 to 10 and letterStr 10 to 19; each occurrence of numberStr in the id is
		// replaced by letterStr, so with "3" and "14" every 3 becomes 14 and the id grows longer.
		String letterStr = "" +(int) (Math.random()*10 + 10);		
		String sessionId = null;
		
		try{
			sessionId = UUID.randomUUID().toString();
			// Falls back to randomToken when the UUID string is empty or its creation throws.
			if (sessionId.length() <= 0) sessionId = randomToken();
		}catch (Exception ee) { sessionId = randomToken(); }	

		return sessionId.replace(numberStr, letterStr);
	}
		
	// Fast validation for phone numbers
	public static boolean isValidPhoneNumber(final String str) {
		try {	        
			// Any exception raised on the given input is reported as not valid.
			return PhoneNumberUtils.isGlobalPhoneNumber(str);        
		} catch (Exception e){
			return false;
		}
	}

	public static boolean isValidEmail(final String str) {
	    String regexPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	    return Pattern.compile(regexPattern).matcher(str).matches();
	}
	
	/** Read Entire List of App Packages Installed On the Phone */
	public static List<String> getInstalledPackages(Context ctx, boolean flush){
		try{
			// flush empties the cache so the device is queried again.
			if (flush) installedPackages.clear();
			// Only a list holding more than one name counts as filled; otherwise the query runs
			// and appends to any existing entries.
			if (installedPackages.size() > 1) return installedPackages; // return previous store list of packages			

			final PackageManager pm = ctx.getPackageManager();		
			List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			
			for (ApplicationInfo packageInfo : packages) {				
				installedPackages.add(packageInfo.packageName);
			}
		
		}catch(Exception ex){
			// do nothing
		}
		
		// An error partway through keeps the names added before it.
		return installedPackages;
	}
	
	public static Intent getFacebookPageIntent(Context ctx) {
	    try {
	        // getPackageInfo throws when the Facebook app isn't installed, which switches to the
	        // web link prefix; the page id resource is appended to either prefix.
	        ctx.getPackageManager().getPackageInfo("com.facebook.katana", 0);
	        return new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.fbapp_pagelink)+ctx.getString(R.string.fb_pageid))); 
	    } catch (Exception e) {
	        return new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.fbweb_pagelink)+ctx.getString(R.string.fb_pageid))); 
	    }
	}
	
	public static Intent getFacebookGroupIntent(Context ctx){
		try{
			// Same app check as getFacebookPageIntent, using the group link prefixes and the group
			// id resource.
			ctx.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.fbapp_grouplink)+ctx.getString(R.string.fb_groupid)));
		}catch (Exception e){
			return new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.fbweb_grouplink)+ctx.getString(R.string.fb_groupid)));		
		}
	}
	
	public static void showCustomToast(Context context, String messageToast, int duration, int gravity){
		LayoutInflater inflater = LayoutInflater.from(context);
	    View view = inflater.inflate(R.layout.toast_item, null);	    
	    TextView text = (TextView) view.findViewById(R.id.song_title);
	    text.setText(messageToast);
	    // Padding values are raw pixels, not dp.
	    text.setPadding(20, 10, 20, 10);
	  
	    Toast toast = new Toast(context.getApplicationContext());
	    // A negative gravity selects bottom-center; any other value is passed through with zero
	    // offsets.
	    if (gravity > -1){
	    	toast.setGravity(gravity, 0, 0);
	    }else{
	    	toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
	    }
	    toast.setDuration(duration);
	    toast.setView(view);
	 
	    toast.show();
	}
	
	public static String getMoreAppsLink(Activity act){
		String url = "";
		try{
			// A saved MORE_APP_LINK wins; the fallback appends the URL-encoded store name, so a
			// name like "My Store" becomes "My+Store".
			url = PrefsManager.getInstance(act).getStringOr("MORE_APP_LINK", act.getResources().getString(R.string.appstore_link_prefix) + URLEncoder.encode(act.getResources().getString(R.string.store_name), "UTF-8"));
		}catch(Exception ex){
			// If encoding throws, spaces are replaced with %20 instead, giving "My%20Store".
			url = PrefsManager.getInstance(act).getStringOr("MORE_APP_LINK", act.getResources().getString(R.string.appstore_link_prefix) + act.getResources().getString(R.string.store_name).replace(" ", "%20"));
		}
		
		return url;
	}

	public static String getShareText(Activity act){
		// Share text, then the GPLUS_URL link, then the GPLUS_TAG text, each from settings with a
		// resource fallback, joined with no separators.
		return act.getResources().getString(R.string.shareapptext) + PrefsManager.getInstance(act).getStringOr("GPLUS_URL", act.getResources().getString(R.string.apphttp_url)) + PrefsManager.getInstance(act).getStringOr("GPLUS_TAG",act.getResources().getString(R.string.defaulttag));
	}
	
	public static int dpToPx(int dp) {
	    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
	    // Uses the system display density and truncates: 16 dp at density 1.5 gives 24 px, while
	    // 15 dp gives 22.
	    int px = (int) (dp * (displayMetrics.density));
	    return px;
	}
	
	public static void shareToGooglePlus(final Activity act, final File fileName){
	try {
    	// With a file, shares it as an image with help text and the app link; with null, shares
    	// plain text with a PLAY call-to-action and that link as the content URL.
    	Intent shareIntent = fileName != null ?
                 new com.google.android.gms.plus.PlusShare.Builder(act)
                 // Set text.
                 .setText((CharSequence)(act.getResources().getString(R.string.sharegplushelptxt) + PrefsManager.getInstance(act).getStringOr("GPLUS_URL", act.getResources().getString(R.string.apphttp_url))))     
                 // the image file
                 .setStream(Uri.fromFile(fileName))
                 // Set the media type
                 .setType("image/*")
         	    .getIntent()
         	    :
         	new com.google.android.gms.plus.PlusShare.Builder(act)
            // Set the media type
            .setType("text/plain")
            // Set call-to-action metadata.
             .addCallToAction("PLAY", Uri.parse(PrefsManager.getInstance(act).getStringOr("GPLUS_URL", act.getResources().getString(R.string.apphttp_url))), "")
            
          // Set text.
          .setText((CharSequence)(act.getResources().getString(R.string.shareapptext) + PrefsManager.getInstance(act).getStringOr("GPLUS_URL", act.getResources().getString(R.string.apphttp_url)) + PrefsManager.getInstance(act).getStringOr("GPLUS_TAG", act.getResources().getString(R.string.defaulttag))))
          .setContentUrl(Uri.parse(PrefsManager.getInstance(act).getStringOr("GPLUS_URL", act.getResources().getString(R.string.apphttp_url))))
            .getIntent();

        act.startActivityForResult(shareIntent, 0);

    	}catch(Exception e){
    		// Any failure to build or start the share falls through to the toast.
    		e.printStackTrace();
			Toast.makeText(act, "Google+ app isn't found", Toast.LENGTH_SHORT).show();
		}
	    
    }

	public static boolean openInPlayStore(Context ctx, String packageName) {
		String pkgName = "com.android.vending";
		Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageName));
		final List<ResolveInfo> resInfos = ctx.getPackageManager().queryIntentActivities(webIntent, 0);
		for(ResolveInfo info : resInfos) {
			ActivityInfo actInfo = info.activityInfo;
			if(pkgName.equals(actInfo.applicationInfo.packageName)) {
				ComponentName name = new ComponentName(actInfo.applicationInfo.packageName,
						actInfo.name);
				webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				webIntent.setComponent(name);
				ctx.startActivity(webIntent);
				return true;
			}
		}
		return false;
	}

}
