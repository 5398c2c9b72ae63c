// Stand-in for the image loader's file name generator interface; com.b.a.b.e_2 adapts it to
// Universal Image Loader's FileNameGenerator.
package com.b.a.a.a.b;

public interface a_2 {
    /** Makes a file name for the URI. */
    String a(String uri);
}
