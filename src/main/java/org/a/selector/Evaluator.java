package org.a.selector;

/**
 * A compiled selector query. Hands on to jsoup's selector engine: it holds a jsoup Evaluator.
 */
public class Evaluator {
    final org.jsoup.select.Evaluator evaluator;

    Evaluator(org.jsoup.select.Evaluator evaluator) {
        this.evaluator = evaluator;
    }
}
