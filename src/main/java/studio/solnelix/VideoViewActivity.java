/*
 * Plays the selected Collection's video in a VideoView, treating its description as a media URI
 * with optional markers. A "video-" prefix is removed first. The "&show-ad&" marker turns on the
 * banner and ad setup, and it is stripped, together with "&no-ad&", before the URI is parsed. A
 * non-cancelable progress dialog stays up until the player reports either prepared, which starts
 * playback, or an error. AdBannerHelper is paused, resumed and destroyed along with the activity.
 */
package studio.solnelix;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import com.greenzonetech.baul_song.R;

import studio.solnelix.db.model.Collection;
import studio.solnelix.utils.ActivityTracker;
import studio.solnelix.utils.AdBannerHelper;
import studio.solnelix.utils.PrefsManager;
import studio.solnelix.utils.PromoHelper;

public class VideoViewActivity extends android.support.v7.app.AppCompatActivity {
    private VideoView videoView;
    private ProgressDialog loadingDialog;
    private Collection mediaItem;
    private AdBannerHelper adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);
        adManager = new AdBannerHelper(this);
        // The item comes from PrefsManager, not from the launching intent. If the item or its
        // description is null, no playback is set up and the layout stays empty.
        mediaItem = PrefsManager.getInstance(VideoViewActivity.this).getSelectedCollection();
        videoView = (VideoView) findViewById(R.id.mVideoView);

        if (mediaItem != null && mediaItem.description != null && mediaItem.description.contains("&show-ad&")) {
            PromoHelper.initAds(this);
            adManager.loadBanner(findViewById(R.id.activity_video));
        }

        if (mediaItem != null && mediaItem.description != null) {


            if (mediaItem.description.startsWith("video-")) {
                // replace removes every occurrence, not only the prefix, and the result is written
                // back to mediaItem's field.
                mediaItem.description = mediaItem.description.replace("video-", "");
            }

            loadingDialog = new ProgressDialog(this);
            loadingDialog.setTitle("Please wait while loading");
            loadingDialog.setMessage("Buffering...");
            loadingDialog.setIndeterminate(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            try {
                MediaController mediaController = new MediaController(this);
                mediaController.setAnchorView(videoView);
                // Example: "video-clip.mp4&show-ad&" became "clip.mp4&show-ad&" above and is
                // parsed here as "clip.mp4".
                Uri video = Uri.parse(mediaItem.description.replace("&show-ad&", "").replace("&no-ad&", ""));
                videoView.setMediaController(mediaController);
                videoView.setVideoURI(video);
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false lets VideoView go on with its default error handling
                        // after the dialog is closed.
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        return false;
                    }
                });

            } catch (Exception e) {

                Log.e("Error adsad", e.getMessage());
                e.printStackTrace();
            }

            videoView.requestFocus();

            // onPrepared can only fire for a URI set in this branch, so loadingDialog has already
            // been created when it runs.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    loadingDialog.dismiss();
                    videoView.start();
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        // stopPlayback releases the player before the activity is torn down.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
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
        ActivityTracker.currentActivity = this;
        adManager.resumeAds();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Uses the same marker test as onCreate, so ad setup on leaving runs only for items that
        // showed ads.
        if(mediaItem != null && mediaItem.description!=null && mediaItem.description.contains("&show-ad&"))
        {
            PromoHelper.initAds(this);
        }

        super.onBackPressed();
    }


}
