package studio.solnelix.utils;

public class UrlCacheKeys implements com.b.a.a.a.b.a_2 {

    private final com.b.a.a.a.b.c keyGenerator = new com.b.a.a.a.b.c();

    @Override
    public String a(String s) {
        if (s == null)
            return null;
        return keyGenerator.a(s.replaceFirst("https?:\\/\\/", "")) + ".png";
    }

    public String a(String s, String ext) {
        if (s == null)
            return null;
        return keyGenerator.a(s.replaceFirst("https?:\\/\\/", "")) + ext;
    }

    /**
     * Keeps the scheme, so for the same URL this differs from a(s) and a(s, ext).
     */
    public String b(String s) {
        if (s == null)
            return null;
        return keyGenerator.a(s);
    }
}
