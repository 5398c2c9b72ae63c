// Stand-in for the image loader's loading listener; com.b.a.b.d_2 adapts it to Universal Image
// Loader's ImageLoadingListener, whose callbacks it hands on to.
package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public interface a_2 {
    /** Loading started. */
    void a(String imageUri, View view);

    /** Loading failed. */
    void a(String imageUri, View view, com.b.a.b.a.b_2 failReason);

    /** Loading complete. */
    void a(String imageUri, View view, Bitmap loadedImage);

    /** Loading cancelled. */
    void b(String imageUri, View view);
}
