package org.a.selector;

import org.jsoup.nodes.f;
import org.jsoup.nodes.h;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class QueryParserTest {

    @Test
    public void selectsThePagesMediaAndRejectsEmptyOrBadQueries() {
        f page = org.a.a_2.a("<p><img src='a.png'><audio><source src='b.mp3'></audio><img src='c.jpg'></p>");
        Selection images = QueryParser.parse(" img ", page);
        assertEquals(2, images.size());
        assertEquals("c.jpg", images.get(1).c("src"));
        assertEquals("b.mp3", QueryParser.parse("source", page).get(0).c("src"));

        for (String query : new String[]{"   ", "img[", null}) {
            try {
                QueryParser.parse(query, page);
                fail("accepted " + query);
            } catch (IllegalArgumentException | IllegalStateException expected) {
            }
        }
    }
}
