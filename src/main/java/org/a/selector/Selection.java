package org.a.selector;

import org.jsoup.nodes.h;

import java.util.ArrayList;

/**
 * The elements a query matched. Filled from jsoup's selector engine by QueryExecutor.
 */
public class Selection extends ArrayList<h> {
}
