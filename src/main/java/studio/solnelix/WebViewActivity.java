/*
 * Shows the selected Collection's description either as a web page or as inline HTML, using cached
 * copies of its audio and images where they exist. Before loading, localizeMedia parses the HTML
 * with Jsoup. Each media URL is either pointed at its file in a hidden subdirectory derived from
 * the package name, or recorded, with its target path, as missing. While the page loads, WebClient
 * maps later audio and image requests to the same cache paths and queues downloads through
 * requestQueue for files not yet present. Every link click is handed to another app and never
 * opens in this WebView. The scroll position is saved per selected category on destroy and
 * restored once the page has finished loading.
 */
package studio.solnelix;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.a.a.e;
import com.a.a.k;
import com.a.a.m;
import com.google.android.gms.plus.PlusOneButton;
import com.greenzonetech.baul_song.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import studio.solnelix.db.model.Collection;
import studio.solnelix.utils.ActivityTracker;
import studio.solnelix.utils.AdBannerHelper;
import studio.solnelix.utils.PrefsManager;
import studio.solnelix.utils.PromoHelper;
import studio.solnelix.utils.UrlCacheKeys;

public class WebViewActivity extends android.support.v7.app.AppCompatActivity {
    private WebView webView;
    private Collection pageItem;
    /**
     * missingSources and missingPaths are parallel lists: entry i in one belongs to entry i in the
     * other.
     */
    private ArrayList<String> missingSources;
    private ArrayList<String> missingPaths;
    private e requestQueue;
    private String cacheDir;
    private UrlCacheKeys fileNamer;
    /**
     * This is a fraction of the content height, read from preferences under "<category
     * id>_progress". It stays 0 when no category is selected, and 0 skips the restore.
     */
    private float scrollRatio;
    private PlusOneButton plusOneButton;
    private AdBannerHelper adManager;
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webdetail_screen);
        adManager = new AdBannerHelper(this);

        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
        fileNamer = new UrlCacheKeys();
        missingSources = new ArrayList<String>();
        missingPaths = new ArrayList<String>();
        // Built once per activity and reused by every downloadFile call.
        requestQueue = new e.a_2().a(this).a(k.e()).a(2).a();
        // The name is a leading dot plus UrlCacheKeys.generateKeepingScheme of the package name.
        // The dot follows the Unix convention for hidden names.
        cacheDir = "." + fileNamer.generateKeepingScheme(getApplicationContext().getPackageName());
        pageItem = PrefsManager.getInstance(WebViewActivity.this).getSelectedCollection();
        if (PrefsManager.getInstance(WebViewActivity.this).getSelectedCategory() != null) {
            // The key comes from the category id; for example, id 7 reads "7_progress".
            scrollRatio = PrefsManager.getInstance(WebViewActivity.this).getFloat(PrefsManager.getInstance(WebViewActivity.this).getSelectedCategory().id + "_progress");
            ((TextView) findViewById(R.id.currentqtv)).setText(PrefsManager.getInstance(WebViewActivity.this).getSelectedCategory().title);
        }

        webView = (WebView) findViewById(R.id.mWebView);
        adManager.loadBanner(findViewById(R.id.activity_webview));
        if (pageItem != null && pageItem.description != null) {
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setWebViewClient(new WebViewActivity.WebClient());
            webView.setWebChromeClient(new WebChromeClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // This must run before loadContent. It rewrites pageItem.description to file URIs that
            // loadContent then loads, and it fills the missing lists tested next.
            localizeMedia();
            // Content loads in every branch. The offline case also shows a dialog whose OK button
            // opens Wi-Fi settings, since missing media cannot be fetched without a network.
            if (missingSources.size() > 0) {
                if (PromoHelper.isNetworkAvailable(this))
                    loadContent();
                else {
                    loadContent();
                    android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
                    alertDialog.setMessage(getString(R.string.need_resource_txt));
                    alertDialog.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            dialog.dismiss();
                        }
                    });

                    alertDialog.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    android.support.v7.app.AlertDialog alert = alertDialog.create();
                    alert.setCancelable(true);
                    alert.show();
                }
            } else
                loadContent();
        }

        PromoHelper.initAds(this);
        PromoHelper.handleSessionPrompts(this);
    }


    public void loadContent() {
        // A description starting with "http", which includes "https", is loaded as a URL. Anything
        // else is loaded as an HTML document with an empty base URL, and an empty description
        // loads nothing.
        if (pageItem != null && pageItem.description != null && pageItem.description.length() > 0)
            if (pageItem.description.startsWith("http"))
                webView.loadUrl(pageItem.description);
            else
                webView.loadDataWithBaseURL("", pageItem.description, "text/html", "UTF-8", "");

    }


    /**
     * Both passes build paths the same way WebClient.onLoadResource does, so a file downloaded
     * there is found here the next time the page opens. Rewrites are plain string replaces on the
     * whole description, so every occurrence of a src changes, even outside its tag. An exception
     * partway through leaves the description partly rewritten and the lists partly filled.
     */
    public void localizeMedia() {
        try {


            Document doc = Jsoup.parse(pageItem.description);
            for (Element element : doc.select("source")) {

                String ext;
                // Only sources whose src mentions .ogg or .mp3 are handled, and .ogg wins when
                // both appear; for example, "a.mp3?x=.ogg" gets ".ogg".
                if (element.attr("src").contains(".ogg") || element.attr("src").contains(".mp3")) {
                    if (element.attr("src").contains(".ogg"))
                        ext = ".ogg";
                    else
                        ext = ".mp3";

                    // The path is the hidden subdirectory, a separator, then fileNamer's key for
                    // the src with the extension added.
                    String filePath = PromoHelper.getHiddenSubdirectory(cacheDir) + File.separator + fileNamer.generate(element.attr("src"), ext);
                    File file = new File(filePath);
                    if (file.exists())
                        pageItem.description = pageItem.description.replace(element.attr("src"), Uri.fromFile(file).toString());
                    else {
                        missingSources.add(element.attr("src"));
                        missingPaths.add(filePath);
                    }
                }
            }

            for (Element element : doc.select("img")) {
                String ext;

                String pictureUrl = element.attr("src");

                // Images always get an extension. The first match in the order png, jpg, jpeg,
                // webp wins, and ".png" is the fallback when none appears.
                if (pictureUrl.contains(".png"))
                    ext = ".png";
                else if (pictureUrl.contains(".jpg"))
                    ext = ".jpg";
                else if (pictureUrl.contains(".jpeg"))
                    ext = ".jpeg";
                else if (pictureUrl.contains(".webp"))
                    ext = ".webp";
                else
                    ext = ".png";

                String filePath = PromoHelper.getHiddenSubdirectory(cacheDir) + File.separator + fileNamer.generate(element.attr("src"), ext);
                File file = new File(filePath);

                if (file.exists())
                    pageItem.description = pageItem.description.replace(element.attr("src"), Uri.fromFile(file).toString());
                else {
                    missingSources.add(element.attr("src"));
                    missingPaths.add(filePath);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * Builds a request for url with target filePath through the com.a.a builder and hands it to
     * requestQueue. Any exception is swallowed, so a failed enqueue only means the file stays
     * uncached.
     */
    public void downloadFile(String url, String filePath) {
        try {


            com.a.a.f request = new com.a.a.f.a_2()
                    .a(url)
                    .a(5)
                    .a(2L, TimeUnit.SECONDS)
                    .b(1L, TimeUnit.SECONDS)
                    .a(m.HIGH)
                    .b(2)
                    .b(filePath)
                    .a();
            requestQueue.a(request);
        } catch (Exception io) {

        }
    }


    private class WebClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            // onLoadResource is only a notification, so the WebView's own request is unchanged.
            // The lasting effect is queuing downloads for uncached files, which localizeMedia then
            // picks up on a later visit.
            String newUrl = url;
            if (url.startsWith("http") && (url.contains(".ogg") || url.contains(".mp3"))) {
                String ext;
                if (url.contains(".ogg"))
                    ext = ".ogg";
                else
                    ext = ".mp3";

                String filePath = PromoHelper.getHiddenSubdirectory(cacheDir) + File.separator + fileNamer.generate(url, ext);
                File file = new File(filePath);
                if (!file.exists()) {
                    downloadFile(url, filePath);
                    newUrl = url;
                } else
                    newUrl = Uri.fromFile(file).toString();
            }

            // This check is independent of the audio check above, so a URL containing both an
            // audio and an image extension goes through both.
            if (url.startsWith("http") && (url.contains(".png") || url.contains(".jpg") || url.contains(".jpeg") || url.contains(".webp"))) {
                String ext;
                if (url.contains(".png"))
                    ext = ".png";
                else if (url.contains(".jpg"))
                    ext = ".jpg";
                else if (url.contains(".jpeg"))
                    ext = ".jpeg";
                else if (url.contains(".webp"))
                    ext = ".webp";
                else
                    ext = ".png";

                String filePath = PromoHelper.getHiddenSubdirectory(cacheDir) + File.separator + fileNamer.generate(newUrl, ext);
                File file = new File(filePath);
                if (!file.exists()) {
                    downloadFile(url, filePath);
                    newUrl = url;
                } else
                    newUrl = Uri.fromFile(file).toString();
            }


            super.onLoadResource(view, newUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl().toString());
        }

        private boolean handleUrl(WebView view, String url) {
            if (url.contains("play.google.com")) {
                try {
                    Uri marketUri = Uri.parse(url);
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException exe) {
                    view.loadUrl(url);
                }

            } else if (url != null && url.startsWith("http://") && !url.contains("play.google.com")) {
                try {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException exe) {
                }
            } else if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException exe) {
                }
                // The page reloads whether or not a dialer opened.
                view.reload();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException exe) {
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The restore runs 300 ms after the load finishes. For example, with top 0, content
            // height 2000 and ratio 0.25, y = round(2000 × 0.25 + 0) = 500.
            if (scrollRatio > 0) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        int y = Math
                                .round(((webView.getContentHeight() - webView
                                        .getTop()) * scrollRatio + webView.getTop()));

                        webView.scrollTo(0, y);
                    }
                }, 300);
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * This is the inverse of the restore formula: scrollY 500, top 0 and content height 2000 give
     * 0.25. A content height of 0 yields NaN or infinity from the float division rather than an
     * exception.
     */
    private float scrollFraction(WebView me) {
        float top, contentHeight;

        top = me.getTop();
        contentHeight = me.getContentHeight();
        return (me.getScrollY() - top) / contentHeight;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {

            // The call is wrapped so an exception from it cannot stop the progress save and the ad
            // teardown below.
            requestQueue.a();
        } catch (Exception e) {

        }

        // Progress is saved only when a category is selected, under the same key that onCreate
        // reads.
        if (PrefsManager.getInstance(this).getSelectedCategory() != null)
            PrefsManager.getInstance(this).setFloat(PrefsManager.getInstance(this).getSelectedCategory().id + "_progress", scrollFraction(webView));
        adManager.destroyAds();
    }

    @Override
    public void onPause() {
        adManager.pauseAds();
        super.onPause();

    }

    @Override
    public void onResume() {
        ActivityTracker.currentActivity = this;
        // Initialized on every resume with the app's store listing built from the package name,
        // using request code 0.
        plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName(), 0);
        PromoHelper.getInstalledPackages(this, true);
        PromoHelper.loadCrossPromos(this);
        adManager.resumeAds();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        PromoHelper.initAds(this);
        super.onBackPressed();

    }
}
