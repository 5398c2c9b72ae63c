package org.a.selector;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.h;

/**
 * Runs a compiled query against a root element. Hands on to jsoup's selector engine.
 */
public class QueryExecutor {
    /** Matches in document order; the root itself is included when it matches. */
    public static Selection select(Evaluator evaluator, h root) {
        Selection selection = new Selection();
        for (Element element : root.element().select(evaluator.evaluator)) {
            selection.add(new h(element));
        }
        return selection;
    }
}
