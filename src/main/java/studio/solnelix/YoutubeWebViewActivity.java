/*
 * Plays a YouTube video by loading into a WebView a small HTML document that holds an embed iframe
 * for the video id in the selected Collection's description. A "tube-" marker is removed first,
 * and the rest is placed unescaped into the iframe src, with autoplay on and the fullscreen
 * control off. JavaScript, plugins and window opening are enabled for the player, while scroll
 * bars and zoom controls are turned off. The WebView is paused, resumed and destroyed along with
 * the activity.
 */
package studio.solnelix;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.greenzonetech.baul_song.R;

import studio.solnelix.db.model.Collection;
import studio.solnelix.utils.ActivityTracker;
import studio.solnelix.utils.PrefsManager;

public class YoutubeWebViewActivity extends android.support.v7.app.AppCompatActivity {
    private WebView webView;
    private Collection mediaItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtubewebview);

        // The item comes from PrefsManager. If the item or its description is null, the WebView is
        // left blank.
        mediaItem = PrefsManager.getInstance(YoutubeWebViewActivity.this).getSelectedCollection();

        webView = (WebView) findViewById(R.id.mWebView);

        if (mediaItem != null && mediaItem.description != null) {
            if (mediaItem.description.startsWith("tube-")) {
                // Example: "tube-abc123" becomes "abc123", and the iframe then embeds abc123 with
                // "?autoplay=1&fs=0" appended.
                mediaItem.description = mediaItem.description.replace("tube-", "");
            }
            String iframeHtml = "<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 96%; padding:0px; margin:0px\" " +
                    "id=\"ytplayer\" type=\"text/html\" src=\"http://www.youtube.com/embed/" +
                    mediaItem.description + "?autoplay=1&fs=0\" frameborder=\"0\" >\n" +
                    "</iframe>\n";

            WebSettings settings = webView.getSettings();
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.setWebChromeClient(new WebChromeClient());
            settings.setJavaScriptEnabled(true);
            //disable horizontal scroll bar
            webView.setHorizontalScrollBarEnabled(false);
            //disable vertical scroll bar
            webView.setVerticalScrollBarEnabled(false);
            //let javascript open windows
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            //disable built in zoom
            webView.getSettings().setBuiltInZoomControls(false);
            //enable app cache
            webView.getSettings().setAppCacheEnabled(true);
            // A scale of 0 leaves scaling to the WebView default, which together with overview
            // mode and a wide viewport zooms out to fit the page width.
            webView.setInitialScale(0);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);


            // loadData gives the document no base URL, which is why the iframe src is written as
            // an absolute URL.
            webView.loadData(iframeHtml, "text/html", "UTF-8");
        }
    }

    @Override
    public void onDestroy() {
        // destroy frees the WebView, and nulling the field makes the null checks in onPause and
        // onResume skip it.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        if (webView != null)
            webView.onPause();
        super.onPause();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        ActivityTracker.currentActivity = this;
        if (webView != null)
            webView.onResume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
