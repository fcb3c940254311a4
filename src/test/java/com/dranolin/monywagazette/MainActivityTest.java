/*
 * Checks that the pager's tabs are the site's categories without the first, each title with a
 * leading space, and that those categories are stored as CategoriesDb rows holding ID and name.
 * The site is then shut down and a second launch must still show the same two tabs.
 */
package com.dranolin.monywagazette;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranolin.monywagazette.db.CategoriesDb;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppHost {

    @Test
    public void tabsAreTheSiteCategoriesButTheFirstAndStayWithoutTheSite() throws Exception {
        answers.put("/categories?_fields=id,name&per_page=100", categories(1, "All", 7, "Town", 8, "Trade"));
        answers.put("/posts", "[]");
        assertEquals(List.of(" Town", " Trade"), tabTitles(launch()));
        List<String> stored = new ArrayList<>();
        for (CategoriesDb category : dao(CategoriesDb.class).queryForAll()) {
            stored.add(category.getCategoryId() + " " + category.getName());
        }
        assertEquals(List.of("7 Town", "8 Trade"), stored);

        site.shutdown();
        assertEquals(List.of(" Town", " Trade"), tabTitles(launch()));
    }

    /**
     * Waits until the pager has an adapter, then collects every page title in order.
     */
    private static List<String> tabTitles(MainActivity activity) throws Exception {
        final ViewPager pager = activity.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        PagerAdapter tabs = pager.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) {
            titles.add(tabs.getPageTitle(i).toString());
        }
        return titles;
    }
}
