package org.a.selector;

import org.html.util.Validate;

/**
 * Compiles a selector query and runs it against a root node.
 */
public class QueryParser {
    private final Evaluator evaluator;
    private final org.jsoup.nodes.h root;

    private QueryParser(String query, org.jsoup.nodes.h root) {
        Validate.notNull(query);
        // Trimming before the emptiness check makes a whitespace-only query fail validation
        // instead of reaching the compiler.
        query = query.trim();
        Validate.notEmpty(query);
        Validate.notNull(root);
        
        this.evaluator = QueryCompiler.compile(query);
        this.root = root;
    }
    
    public static Selection parse(String query, org.jsoup.nodes.h root) {
        QueryParser p = new QueryParser(query, root);
        return p.execute();
    }
    
    private Selection execute() {
        return QueryExecutor.select(evaluator, root);
    }
    
    /**
     * Unchecked, so callers need not declare it; the message is built with String.format from the
     * format and arguments.
     */
    public static class SelectorException extends IllegalStateException {
        public SelectorException(String format, Object... objects) {
            super(String.format(format, objects));
        }
    }
}
