// Stand-in for the HTML parser's argument checks; hands on to jsoup's org.jsoup.helper.Validate.
package org.html.util;

public final class Validate {
    private Validate() {
    }

    public static void notNull(Object obj) {
        org.jsoup.helper.Validate.notNull(obj);
    }

    public static void notEmpty(String string) {
        org.jsoup.helper.Validate.notEmpty(string);
    }
}
