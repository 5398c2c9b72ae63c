// Stand-in for the image loader's MD5 file name generator; hands on to Universal Image Loader's
// Md5FileNameGenerator.
package com.b.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c implements a_2 {
    private final Md5FileNameGenerator generator = new Md5FileNameGenerator();

    @Override
    public String a(String uri) {
        return generator.generate(uri);
    }

    /** Same file name as a(String): it names files, it decodes nothing. */
    public String encode(String s) {
        return generator.generate(s);
    }
}
