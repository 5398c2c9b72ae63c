package org.a.selector;

import org.jsoup.select.Selector;

/**
 * Compiles a selector query. Hands on to jsoup's selector engine (org.jsoup.select.QueryParser).
 */
public class QueryCompiler {
    /** A query jsoup cannot parse throws QueryParser.SelectorException. */
    public static Evaluator compile(String query) {
        try {
            return new Evaluator(org.jsoup.select.QueryParser.parse(query));
        } catch (Selector.SelectorParseException e) {
            throw new QueryParser.SelectorException("%s", e.getMessage());
        }
    }
}
