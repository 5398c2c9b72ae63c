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
    public void theCategoriesUriAnswersWithTheCategories() throws Exception {
        Host.launch(true);
        Host.runServices();
        Cursor cursor = Host.app().getContentResolver().query(SSTContentProvider.categoriesUri, new String[]{"title"},
                "parent_id = ?", new String[]{"2"}, "sort_weight");
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Hason Raja on YouTube", cursor.getString(0));
        cursor.close();
    }
}
