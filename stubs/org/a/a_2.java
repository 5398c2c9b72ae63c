// Stand-in for the HTML parser's entry point; hands on to jsoup's Jsoup.parse.
package org.a;

import org.jsoup.Jsoup;
import org.jsoup.nodes.f;

public class a_2 {
    public static f a(String html) {
        return new f(Jsoup.parse(html));
    }
}
