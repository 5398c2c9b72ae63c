// Stand-in for the Google+ PlusShare builder: makes a plain ACTION_SEND intent from what it is given; contacts nothing.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {
    private PlusShare() {
    }

    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);

        /**
         * The activity argument is ignored here.
         */
        public Builder(Activity activity) {
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        /** E.g. an image file. */
        public Builder setStream(Uri stream) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
            return this;
        }

        public Builder setType(String type) {
            intent.setType(type);
            return this;
        }

        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            intent.putExtra("call_to_action_label", label);
            intent.putExtra("call_to_action_url", uri);
            intent.putExtra("call_to_action_deep_link_id", deepLinkId);
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            intent.putExtra("content_url", contentUrl);
            return this;
        }

        public Intent getIntent() {
            return new Intent(intent);
        }
    }
}
