/*
 * Compiles a selector string into a jsoup Evaluator once, then collects the elements under the
 * given root that the evaluator matches.
 */
package org.a.selector;

import org.jsoup.helper.Validate;
import org.jsoup.nodes.Element;
import org.jsoup.select.Collector;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;

/**
 * Compiles a selector query and runs it against a root node.
 */
public class QueryParser {
    private final Evaluator evaluator;
    private final Element root;

    private QueryParser(String query, Element root) {
        Validate.notNull(query);
        query = query.trim();
        // Trimming first means a query of only whitespace fails this check, and the compiled query
        // carries no surrounding spaces.
        Validate.notEmpty(query);
        Validate.notNull(root);
        
        this.evaluator = org.jsoup.select.QueryParser.parse(query);
        this.root = root;
    }
    
    public static Elements parse(String query, Element root) {
        QueryParser p = new QueryParser(query, root);
        return p.execute();
    }
    
    private Elements execute() {
        // Walks the subtree of root and tests each element against the compiled evaluator.
        return Collector.collect(evaluator, root);
    }
    
    public static class SelectorException extends IllegalStateException {
        public SelectorException(String format, Object... objects) {
            super(String.format(format, objects));
        }
    }
}
