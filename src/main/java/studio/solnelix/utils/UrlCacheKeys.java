/*
 * Turns URLs into cache file names by hashing them with the library's MD5 generator and adding an
 * extension.
 */
package studio.solnelix.utils;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class UrlCacheKeys implements FileNameGenerator {

    private final Md5FileNameGenerator keyGenerator = new Md5FileNameGenerator();

    @Override
    public String generate(String s) {
        if (s == null)
            return null;
        return keyGenerator.generate(s.replaceFirst("https?:\\/\\/", "")) + ".png";
    }

    public String generate(String s, String ext) {
        if (s == null)
            return null;
        // ext is appended exactly as given, with no dot added.
        return keyGenerator.generate(s.replaceFirst("https?:\\/\\/", "")) + ext;
    }

    /**
     * Keeps the scheme, so for the same URL this differs from generate(s) and generate(s, ext).
     */
    public String generateKeepingScheme(String s) {
        if (s == null)
            return null;
        return keyGenerator.generate(s);
    }
}
