/*
 * Keeps process-wide mutable state as public static fields that screens and helpers read and write
 * directly, with no instance state, no accessors and no locking, so every write is seen by every
 * later reader in the same process. Because the values outlive any one screen, tests reset what
 * they rely on; AdsTest, for one, puts adCounter back to initialAdCounter before each case.
 */
package studio.solnelix.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state shared by the screens, the ad rotation, the cross promos and the session
 * prompts. MainActivity and loadAdConfig set most of it at start and after a sync.
 */
public class ActivityTracker {
    /** The screen in front; each activity sets it in onResume. */
    public static Activity currentActivity;
    /** The cross promos, rebuilt by PromoHelper.loadCrossPromos. */
    public static List<PromoItem> promoItems = new ArrayList<PromoItem>();
    /** Name of the hidden media folder, before the file name generator hashes it. */
    public static String hiddenDirName = "solnelix";

    /** An interstitial is shown on every refreshInterval-th initAds call. */
    public static int refreshInterval = 2;
    public static int refreshCounter = 2;
    /** Events left before a session prompt, and the token of this session. */
    public static int promptCounter = 5;
    public static String defaultNewSession = "";

    // Ad unit ids: the publisher's (loaded by loadAdConfig) and the ones in use.
    public static String publisherFbBannerId = "";
    public static String publisherAdmobBannerId = "";
    public static String fanDefaultId = "";
    public static String admobDefaultId = "";
    public static String devFbNativeAdId = "";
    public static String devAdmobNativeId = "";
    public static String fbBannerId = "";
    public static String admobBannerId = "";
    public static String fanPlacementId = "";
    public static String admobPlacementId = "";
    public static String showStatusPubDev = "pub";
    public static String buildType = "pub";
    public static String buildMode = "pub";

    // Rotation counters and limits for banners and interstitials.
    public static int adCounter = 3;
    public static int initialAdCounter = 3;
    public static int adLimit = 3;
    public static int initialAdLimit = 3;
    public static int devAdLimit = 3;
    public static int initialDevAdLimit = 3;
    public static int adLimitA = 3;
    public static int adLimitB = 3;
    public static int adCounterResetA = 3;
    public static int adLimitResetA = 3;
    public static int adLimitResetB = 3;
    public static int fbFailCount = 2;
    public static int admobFailCount = 2;

    // Publisher / developer shares of banners, interstitials and native ads.
    public static int pubDevBannerCount;
    public static int pubBannerGet;
    public static int devBannerGet;
    public static int pubDevInterstitialCount;
    public static int pubInterstitialGet;
    public static int devInterstitialGet;
    public static int pubDevNativeCount;
    public static int pubNativeGet;
    public static int devNativeGet;
    public static int pubDevBannerCounter;
    public static int pubBannerCounter;
    public static int devBannerCounter;
    public static int pubDevInterstitialCounter;
    public static int pubInterstitialCounter;
    public static int devInterstitialCounter;
    public static int pubDevNativeCounter;
    public static int pubNativeCounter;
    public static int devNativeCounter;
}
