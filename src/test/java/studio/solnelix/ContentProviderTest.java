/*
 * Queries SSTContentProvider through the content resolver after a launch and a sync have filled
 * the database. It checks that the categories URI reads the category table with its projection,
 * selection arguments and sort order, and that the collections URI finds collections by
 * category_id.
 */
package studio.solnelix;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import studio.solnelix.db.SSTContentProvider;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderTest {

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.backend();
    }

    @Test
    public void theCategoriesAndCollectionsUrisAnswerFromTheirOwnTables() throws Exception {
        Host.launch(true);
        Host.runServices();
        Cursor cursor = Host.app().getContentResolver().query(SSTContentProvider.categoriesUri, new String[]{"title"},
                "parent_id = ?", new String[]{"2"}, "sort_weight");
        // Parent 2 has two children, and sorting by sort_weight decides which of them the first
        // row holds.
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Hason Raja on YouTube", cursor.getString(0));
        cursor.close();

        cursor = Host.app().getContentResolver().query(SSTContentProvider.collectionsUri, new String[]{"_id"},
                "category_id = ?", new String[]{"11"}, null);
        cursor.moveToFirst();
        assertEquals(101, cursor.getLong(0));
        cursor.close();
    }
}
