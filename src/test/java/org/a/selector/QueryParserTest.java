/*
 * Checks QueryParser.parse against a small jsoup page: a query padded with spaces still matches,
 * matches come back in document order, elements nested inside other media tags are found, and
 * blank, malformed or null queries are refused with an exception.
 */
package org.a.selector;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class QueryParserTest {

    @Test
    public void selectsThePagesMediaAndRejectsEmptyOrBadQueries() {
        Document page = Jsoup.parse("<p><img src='a.png'><audio><source src='b.mp3'></audio><img src='c.jpg'></p>");
        Elements images = QueryParser.parse(" img ", page);
        assertEquals(2, images.size());
        assertEquals("c.jpg", images.get(1).attr("src"));
        assertEquals("b.mp3", QueryParser.parse("source", page).get(0).attr("src"));

        for (String query : new String[]{"   ", "img[", null}) {
            try {
                QueryParser.parse(query, page);
                // fail throws an AssertionError, which the catch below does not take, so any query
                // that parses makes the test fail.
                fail("accepted " + query);
            } catch (IllegalArgumentException | IllegalStateException expected) {
            }
        }
    }
}
