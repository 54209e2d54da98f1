/*
 * Checks that starting MainActivity leaves twelve categories in the database, that the drawer's
 * adapter holds all twelve and that its first row shows the default category's name.
 */
package garvario.myreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;

public class MainActivityTest extends AppTestBase {
    @Test
    public void startSeedsTheTwelveDefaultCategoriesAndListsThemInTheDrawer() {
        MainActivity main = startMain();

        ArrayList<Catagory> categories = new ArrayList<>();
        new SQLiteHelper(main).selectCategories(categories, false);
        assertEquals(12, categories.size());
        assertEquals(12, main.adapterCategoryMenu.getItemCount());
        assertTrue(texts(rows(main.rv_cat_menu).get(0)).contains(main.getString(R.string.cat_default)));
    }
}
