// Stand-in for the image loader's shared loader; hands on to Universal Image Loader's ImageLoader.
package com.b.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();
    private final ImageLoader loader = ImageLoader.getInstance();

    private d_2() {
    }

    public static d_2 a() {
        return INSTANCE;
    }

    public void a(e_2 config) {
        loader.init(config.config);
    }

    public void a(String uri, ImageView view, c_2 options) {
        loader.displayImage(uri, view, options.options);
    }

    public void a(String uri, ImageView view, c_2 options, com.b.a.b.f.a_2 listener) {
        loader.displayImage(uri, view, options.options, adapt(listener));
    }

    public void a(String uri, c_2 options, com.b.a.b.f.a_2 listener) {
        loader.loadImage(uri, options.options, adapt(listener));
    }

    public void a(String uri, com.b.a.b.f.a_2 listener) {
        loader.loadImage(uri, adapt(listener));
    }

    private static ImageLoadingListener adapt(final com.b.a.b.f.a_2 listener) {
        if (listener == null)
            return null;
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String uri, View view) {
                listener.a(uri, view);
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason reason) {
                listener.a(uri, view, new com.b.a.b.a.b_2(reason));
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                listener.a(uri, view, bitmap);
            }

            @Override
            public void onLoadingCancelled(String uri, View view) {
                listener.b(uri, view);
            }
        };
    }
}
