// Stand-in for the HTML parser's element; hands on to jsoup's Element (selection goes through
// org.a.selector.QueryParser, which hands on to jsoup's selector engine).
package org.jsoup.nodes;

import org.a.selector.QueryParser;
import org.a.selector.Selection;

public class h {
    private final Element element;

    public h(Element element) {
        this.element = element;
    }

    /** The jsoup element this wraps. */
    public Element element() {
        return element;
    }

    /** Elements under (and including) this one that match the CSS query. */
    public Selection a(String query) {
        return QueryParser.parse(query, this);
    }

    /** The attribute's value, or "" when it is missing. */
    public String c(String attributeKey) {
        return element.attr(attributeKey);
    }
}
