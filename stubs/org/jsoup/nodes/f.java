// Stand-in for the HTML parser's document; hands on to jsoup's Document.
package org.jsoup.nodes;

public class f extends h {
    public f(Document document) {
        super(document);
    }
}
