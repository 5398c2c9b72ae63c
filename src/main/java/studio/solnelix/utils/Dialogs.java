/*
 * Builds and shows the app's modal dialogs: an exit prompt with a list of promoted apps, a
 * single-app promo, a rating picker, a subscribe form, a share chooser, a need-internet notice and
 * a picker for a social page or group. Each static method follows one pattern: return if the host
 * Activity is finishing, create a titleless Dialog, inflate its layout, wire the button listeners,
 * then set the content view and show it. Choices go back through the caller's callback as short
 * strings such as "yes", "no" or "rate", or as values. Calls share no state except the promo list
 * read from ActivityTracker and the PromoHelper helpers.
 */
package studio.solnelix.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.greenzonetech.baul_song.R;

import java.io.File;

public class Dialogs {

    /**
     * Shows the exit prompt over the shared ActivityTracker.promoItems list and reports "yes" only
     * when exit is confirmed; cancel, back or an outside touch close it without calling back.
     */
    public static void showExitPromoList(final Context context, final ArgsConsumer<String> callback) {
        try {
            // If context is not an Activity the cast throws, the exception is ignored, and the
            // dialog is still built; the early return keeps a window from being attached to an
            // Activity that is going away.
            if (((Activity) context).isFinishing())
                return;
        } catch (Exception ignored) {
        }

        final Dialog dialog = new Dialog(context);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        final LinearLayout v1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.crosspromolist_exit, null);
        TextView btn_exit = (TextView) v1.findViewById(R.id.btn_exit);
        TextView cancelText = (TextView) v1.findViewById(R.id.btn_cancel);
        ListView appListView = (ListView) v1.findViewById(R.id.promo_list);
        // Two selection paths exist, the adapter's own click listener and the ListView item
        // listener below, and both run the same open-link steps.
        final CrossPromoListAdapter adapter = new CrossPromoListAdapter(context, ActivityTracker.promoItems);
        appListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CrossPromoListAdapter.AppItemClickListener() {
            @Override
            public void onItemClick(int position) {
                dialog.dismiss();
                try {
                    PromoItem selectedItem = (PromoItem) adapter.getItem(position);
                    // Tries the store app first; only when that helper returns false is the raw
                    // link opened with a generic VIEW intent in a new, cleared task, and any
                    // failure (bad item, no handler) is swallowed after the dialog has already
                    // closed.
                    if (!PromoHelper.openInPlayStore(context, selectedItem.getLink())) {
                        Uri uri = Uri.parse(selectedItem
                                .getLink());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        // This path reads the item through the parent's adapter rather than the captured one, then
        // opens the link in the same way.
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                dialog.dismiss();
                try {
                    PromoItem selectedItem = (PromoItem) parent.getAdapter().getItem(position);
                    if (!PromoHelper.openInPlayStore(context, selectedItem.getLink())) {
                        Uri uri = Uri.parse(selectedItem
                                .getLink());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if (callback != null)
                    callback.accept("yes");
            }
        });
        // Cancel only closes the dialog and does not notify the callback, the same as a back
        // press.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v1);
        dialog.show();
    }

    /**
     * Shows a star rating bar and, when the button is pressed, passes the rating as an int; the
     * cast truncates, so 3.5 stars arrives as 3, and closing by back gives no callback.
     */
    public static void showRateDialog(final Context context, final Callback<Integer> callback) {
        try {
            if (((Activity) context).isFinishing())
                return;
        } catch (Exception ignored) {
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        final LinearLayout v1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.rate_dialog, null);
        final RatingBar ratingBar = (RatingBar) v1.findViewById(R.id.mRating_bar);
        TextView btn_exit = (TextView) v1.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null)
                    callback.onResult((int) ratingBar.getRating());
            }
        });
        dialog.setContentView(v1);
        dialog.show();
    }

    /**
     * Collects a phone number and an email. The phone is optional, but when one is entered it must
     * pass PromoHelper.isValidPhoneNumber and be longer than 10 characters; the email is required
     * and must pass isValidEmail.
     */
    @SuppressLint("NewApi")
    public static void showSubscribeDialog(final Context context, final String msg, final ArgsConsumer<String> callback) {
        try {
            if (((Activity) context).isFinishing())
                return;
        } catch (Exception ignored) {
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        final LinearLayout v1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.subscribe_dialog, null);
        final TextView subscribeMsgView = (TextView) v1.findViewById(R.id.subscribe_textview);
        // An empty msg keeps the layout's default text; msg must not be null, or length() throws.
        if (msg.length() > 0)
            subscribeMsgView.setText(msg);
        final EditText phoneEditText = (EditText) v1.findViewById(R.id.mUserphone);
        final AutoCompleteTextView emailEditText = (AutoCompleteTextView) v1.findViewById(R.id.mUseremail);
        Button submitnow_btn = (Button) v1.findViewById(R.id.submitnow_btn);
        submitnow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone is checked first. A 10-character number is rejected even when valid,
                // an 11-character valid one passes, and an empty field goes straight to the email
                // check; a failed check shows a toast and leaves the dialog open.
                if (phoneEditText.getText().toString().length() > 0
                        && (!PromoHelper.isValidPhoneNumber(phoneEditText.getText().toString()) || phoneEditText.getText().toString().length() <= 10)) {
                    PromoHelper.showCustomToast(context, context.getString(R.string.notvalidphone_bntext), Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
                } else if (emailEditText.getText().toString().length() <= 0 || !PromoHelper.isValidEmail(emailEditText.getText().toString())) {
                    PromoHelper.showCustomToast(context, context.getString(R.string.notvalidemail_bntext), Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
                } else {
                    // On success the callback gets the phone, then the email, before the dialog
                    // closes; the phone may be empty.
                    if (callback != null)
                        callback.accept(phoneEditText.getText().toString(), emailEditText.getText().toString());
                    dialog.dismiss();
                }
            }
        });
        Button cancel_btn = (Button) v1.findViewById(R.id.cancel);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports null, so the caller can tell a decline from a submission; a back
                // press or outside touch closes the dialog with no callback.
                if (callback != null)
                    callback.accept(null);
                dialog.dismiss();
            }
        });
        dialog.setContentView(v1);
        dialog.show();
    }

    /**
     * Offers two ways to share the app: send its own installed APK file, or send the given text,
     * which is also copied to the clipboard. The dialog is not cancelable, so one of its three
     * buttons must be used to close it.
     */
    @SuppressLint("NewApi")
    public static void showShareDialog(final Context context, final String text) {
        try {
            if (((Activity) context).isFinishing())
                return;
        } catch (Exception ignored) {
        }

        final Dialog dialog = new Dialog(context);
        // Sets the enter and exit animation style through the window attributes before any content
        // is added.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        final LinearLayout v1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.shareapp_dialog, null);
        TextView shareApkBtn = (TextView) v1.findViewById(R.id.shareApkBtn);
        shareApkBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    PackageManager pm = context.getApplicationContext().getPackageManager();

                    PackageInfo packageInfo = null;
                    try {
                        // Looks up this app's own package to get the path of its installed APK
                        // from applicationInfo.sourceDir.
                        packageInfo = pm.getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // A file URI to the APK is attached as the stream; any exception here or in
                    // startActivity is caught by the outer handler, and the dialog still closes
                    // below.
                    Uri packageURI = Uri.fromFile(new File(packageInfo.applicationInfo.sourceDir));
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, packageURI);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "" + context.getString(R.string.app_name));
                    // A wildcard MIME type lets any receiving app appear in the chooser.
                    sendIntent.setType("*/*");
                    context.startActivity(Intent.createChooser(sendIntent, "Share Apk To"));
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        });

        TextView shareAppBtn = (TextView) v1.findViewById(R.id.shareAppBtn);
        shareAppBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only non-empty text is copied and announced with a custom toast built from the
                // chapter_item row layout; the share chooser below opens either way, with the text
                // as its extra.
                if (text != null && text.length() > 0) {
                    ClipboardHelper.getInstance().copy(context, text);
                    // getLayoutInflater needs an Activity, so this branch assumes the context is
                    // one.
                    LayoutInflater inflater = ((Activity) context)
                            .getLayoutInflater();
                    final View layout = inflater.inflate(R.layout.chapter_item, null);
                    TextView titleTxt = ((TextView) layout
                            .findViewById(R.id.song_title));
                    titleTxt.setText(context.getResources().getString(
                            R.string.copyandshare_bntext));
                    // The toast uses a custom view, is placed at the bottom, and shows for the
                    // long duration.
                    final Toast toast = new Toast(context.getApplicationContext());
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                context.startActivity(Intent.createChooser(sendIntent,
                        context.getResources().getString(R.string.share_bntext)));
                dialog.dismiss();
            }
        });

        TextView cancelAppBtn = (TextView) v1.findViewById(R.id.cancelShareApp);
        cancelAppBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v1);
        dialog.show();
    }

    /**
     * Shows one promoted app with its icon, name, description and download label. Tapping any of
     * these or the promote area reports "" and opens the app's link, cancel reports "no", and exit
     * reports "yes".
     */
    public static void showAppPromoDialog(final Context context, final PromoItem promo, final ArgsConsumer<String> callback) {
        try {
            if (((Activity) context).isFinishing())
                return;
        } catch (Exception ignored) {
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        final LinearLayout v1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.singlecross_appexit, null);
        final ImageView app_icon = (ImageView) v1.findViewById(R.id.app_icon);
        final TextView app_name = (TextView) v1.findViewById(R.id.app_name);
        final TextView app_download = (TextView) v1.findViewById(R.id.download);
        final TextView app_desp = (TextView) v1.findViewById(R.id.description);
        final ProgressBar progressBar = (ProgressBar) v1.findViewById(R.id.progress_bar);
        final TextView btn_exit = (TextView) v1.findViewById(R.id.btn_exit);
        final TextView btn_cancel = (TextView) v1.findViewById(R.id.btn_cancel);
        final LinearLayout promote_layout = (LinearLayout) v1.findViewById(R.id.promote_layout);
        final TextView btn_promote = (TextView) v1.findViewById(R.id.btn_promote);
        // Any exception while filling views or wiring listeners, such as a null promo field,
        // silently abandons the rest of this block, leaving those views with their layout defaults
        // and no click handlers.
        try {
            // Each text is applied only when it is non-empty; otherwise the layout's default text
            // stays.
            if (promo.getName().length() > 0)
                app_name.setText(promo.getName());
            if (promo.getDescription().length() > 0)
                app_desp.setText(promo.getDescription());
            if (promo.getDownloadLabel().length() > 0)
                app_download.setText(promo.getDownloadLabel());
            if (promo.getIconUrl().length() > 0) {
                // The spinner shows while the icon loads, and each loader outcome (failed,
                // complete or cancelled) hides it again.
                progressBar.setVisibility(View.VISIBLE);
                // Icons are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel
                // instead of 4 for ARGB_8888), and drawn with rounded corners of radius 20.
                ImageLoader.getInstance().displayImage(promo.getIconUrl(), app_icon, new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(20))
                        .build(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                    }
                });
            }

            // Any link that contains "http" anywhere switches the promote button label; other
            // links keep the label from the layout.
            if (promo.getLink().contains("http"))
                btn_promote.setText("BUY NOW!!!");

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback fires before the link is opened, so the caller learns of the
                    // choice before the new task starts.
                    dialog.dismiss();
                    if (callback != null)
                        callback.accept("");
                    Uri uri = Uri.parse(promo.getLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK is needed when context is not an Activity; CLEAR_TASK clears that
                    // task before the target starts.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            };

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (callback != null)
                        callback.accept("no");
                }
            });
            app_icon.setOnClickListener(listener);
            app_name.setOnClickListener(listener);
            app_download.setOnClickListener(listener);
            app_desp.setOnClickListener(listener);
            promote_layout.setOnClickListener(listener);
        } catch (Exception ignored) {
        }
        // Exit is wired outside the try, so it still works when filling the promo views fails.
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if (callback != null)
                    callback.accept("yes");
            }
        });
        dialog.setContentView(v1);
        dialog.show();
    }

    /**
     * Plain exit prompt that reports "rate", "no" or "yes"; back or an outside touch close it with
     * no callback.
     */
    public static void showExitDialog(final Context context, final ArgsConsumer<String> callback) {
        try {
            if (((Activity) context).isFinishing())
                return;
        } catch (Exception ignored) {
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        final LinearLayout v1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.appexit_dialog, null);
        LinearLayout rate_layout = (LinearLayout) v1.findViewById(R.id.rate_layout);
        // The rate row, and so the "rate" result, is offered only while PromoHelper reports a
        // network.
        if (PromoHelper.isNetworkAvailable(context))
            rate_layout.setVisibility(View.VISIBLE);
        else
            rate_layout.setVisibility(View.GONE);
        rate_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null)
                    callback.accept("rate");
            }
        });
        TextView btn_cancel = (TextView) v1.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null)
                    callback.accept("no");
            }
        });
        TextView btn_exit = (TextView) v1.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null)
                    callback.accept("yes");
            }
        });
        dialog.setContentView(v1);
        dialog.show();
    }

    /**
     * Reuses the exit layout as a notice that the promo needs internet: the rate row is hidden,
     * the title is replaced, and the exit button opens the system Settings screen instead of
     * exiting.
     */
    public static void showNeedInternetDialog(final Context context, final PromoItem promo) {
        // Unlike the other methods this cast is not guarded, so a context that is not an Activity
        // throws ClassCastException here.
        if (((Activity) context).isFinishing())
            return;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        final LinearLayout v1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.appexit_dialog, null);
        LinearLayout rate_layout = (LinearLayout) v1.findViewById(R.id.rate_layout);
        rate_layout.setVisibility(View.GONE);

        ImageView app_image = (ImageView) v1.findViewById(R.id.app_image);
        ImageLoader.getInstance().displayImage(promo.getIconUrl(), app_image, PromoHelper.imageOptions);

        TextView btn_text = (TextView) v1.findViewById(R.id.title_text);
        btn_text.setText(context.getString(R.string.need_internet_forapp_txt));

        TextView btn_cancel = (TextView) v1.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView btn_exit = (TextView) v1.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the general Settings screen, not a specific network page.
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        dialog.setContentView(v1);
        dialog.show();
    }

    /**
     * Offers to open a page or a group, either in the installed social app or through
     * PromoHelper's fallback intents; each choice closes the dialog after the launch attempt.
     */
    @SuppressLint("NewApi")
    public static void showFacebookDialog(final Context context) {
        try {
            if (((Activity) context).isFinishing())
                return;
        } catch (Exception ignored) {
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        final LinearLayout v1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fbdialog, null);
        TextView openfbpage = (TextView) v1.findViewById(R.id.openfbpage);
        openfbpage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String FACEBOOK_URL = "https://www.facebook.com/" + context.getString(R.string.fb_pageid);

                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    if (info.versionCode >= 3002850) {
                        String facebookUrl = "fb://facewebmodal/f?href=" + FACEBOOK_URL;
                        Uri uri = Uri.parse(facebookUrl);
                        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } else {
                        context.startActivity(PromoHelper.getFacebookPageIntent(context));
                    }

                } catch (Exception e) {
                    context.startActivity(PromoHelper.getFacebookPageIntent(context));
                }
                dialog.dismiss();
            }
        });
        TextView openfbgroup = (TextView) v1.findViewById(R.id.openfbgroup);
        openfbgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group URL is the web group-link resource followed by the group id; the same
                // version check and fallback order as the page button then apply.
                String FACEBOOK_URL = context.getString(R.string.fbweb_grouplink) + context.getString(R.string.fb_groupid);

                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    if (info.versionCode >= 3002850) {
                        String facebookUrl = "fb://facewebmodal/f?href=" + FACEBOOK_URL;
                        Uri uri = Uri.parse(facebookUrl);
                        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } else {
                        context.startActivity(PromoHelper.getFacebookGroupIntent(context));
                    }
                } catch (Exception e) {
                    context.startActivity(PromoHelper.getFacebookGroupIntent(context));
                }
                dialog.dismiss();
            }
        });
        TextView cancelfb = (TextView) v1.findViewById(R.id.cancelfb);
        cancelfb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v1);
        dialog.show();
    }
}
