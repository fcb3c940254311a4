/*
 * Exercises the category tab list, NewsTabFragment, as the pager's child at index 1, against
 * canned answers per request. The tests cover five cases: paging ten posts at a time by offset
 * until an empty page stops it; a failed page that is asked for again, but never twice at once; a
 * tab rebuilt after leaving the pager that shows its posts only once; Zawgyi titles turned into
 * Unicode; and the extras that a tapped post sends to DetailNewsActivity. firstTab() launches the
 * app, waits for rows and checks that the shimmer placeholder is gone.
 */
package com.dranolin.monywagazette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranolin.monywagazette.fragment.NewsTabFragment;
import com.dranolin.monywagazette.util.Utility;
import com.google.gson.JsonArray;
import com.google.myanmartools.TransliterateU2Z;

import org.junit.Before;
import org.junit.Test;

/** The first tab, NewsTabFragment, for category 7. */
public class NewsTabTest extends AppHost {
    /**
     * A Unicode Myanmar title; the Zawgyi test builds the other encoding from it with
     * myanmar-tools.
     */
    static final String UNICODE_TITLE = "\u1019\u102f\u1036\u101b\u103d\u102c\u1019\u103c\u102d\u102f\u1037";
    MainActivity activity;

    @Before
    public void answerCategories() {
        answers.put("/categories", categories(1, "All", 7, "Town", 8, "Trade"));
    }

    private RecyclerView firstTab() throws Exception {
        activity = launch();
        final ViewPager pager = activity.findViewById(R.id.pager);
        // The test takes child 1 as the first tab, so it waits until at least two children exist.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 1);
        final View tab = pager.getChildAt(1);
        final RecyclerView list = tab.findViewById(R.id.lists_recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        // Once rows are bound, the loading shimmer must be hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.shimmer_view_container).getVisibility());
        return list;
    }

    @Test
    public void listsItsCategoryTenAtATimeUntilAnEmptyPage() throws Exception {
        answers.put("categories=7&_fields=" + FIELDS + "&per_page=10&offset=0", posts(1, 10));
        answers.put("categories=7&_fields=" + FIELDS + "&per_page=10&offset=10", posts(11, 10));
        answers.put("categories=7&_fields=" + FIELDS + "&per_page=10&offset=20", "[]");
        RecyclerView list = firstTab();
        assertEquals(" Post 1", text(list, 0, R.id.title));
        assertEquals(Utility.getShowDateFormat("2026-12-01T08:30:00"), text(list, 0, R.id.timestamp));

        // Scrolling far past the end triggers load-more, and the second page of ten brings the
        // count to 20.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.scrollBy(0, 100000);
        // The request for offset 20 gets an empty page. After it, the list must ask for nothing
        // more, even when scrolled up and back to the end, and must keep its 20 rows.
        waitFor(() -> requests.stream().anyMatch(path -> path.endsWith("offset=20")));
        settle();
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
        settle();
        assertFalse(requests.stream().anyMatch(path -> path.endsWith("offset=30")));
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void loadMoreAsksForOnePageAtATimeAndAgainForAFailedOne() throws Exception {
        answers.put("categories=7&_fields=" + FIELDS + "&per_page=10&offset=0", posts(1, 10));
        RecyclerView list = firstTab();
        // The site has no second page yet: that request fails.
        list.scrollBy(0, 100000);
        // Only waits for the failing request to be made; settle then lets the failure be handled
        // before a second page exists.
        waitFor(() -> requests.stream().anyMatch(path -> path.endsWith("offset=10")));
        settle();

        // With the second page now answered, the retry can succeed. The extra scroll to the end
        // comes while the page is loading, and no offset-20 request may follow, so only one page
        // is fetched.
        answers.put("categories=7&_fields=" + FIELDS + "&per_page=10&offset=10", posts(11, 10));
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
        // Scrolled to the end again while that page is on its way.
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        settle();
        assertFalse(requests.stream().anyMatch(path -> path.endsWith("offset=20")));
    }

    @Test
    public void tabsKeepTheirOwnCategoryAndARebuiltTabShowsItsPostsOnce() throws Exception {
        // Sixteen categories: ID 1 at index 0, then 101 to 115. Because the first one is left out
        // of the tabs, tab 13 is category 114 and tab 14 is category 115, as the wait below
        // checks.
        Object[] idsAndNames = new Object[32];
        for (int i = 0; i < 16; i++) {
            idsAndNames[2 * i] = i == 0 ? 1 : 100 + i;
            idsAndNames[2 * i + 1] = "Category " + i;
        }
        answers.put("/categories", categories(idsAndNames));
        // Each first page answers two posts, so the rebuilt tab must show exactly two rows and not
        // a doubled list.
        answers.put("&offset=0", posts(1, 2));
        answers.put("/posts", "[]");
        RecyclerView list = firstTab();
        final ViewPager pager = activity.findViewById(R.id.pager);
        // Tabs 13 and 14 are both NewsTab14Fragment; the first tab leaves the pager.
        pager.setCurrentItem(14, false);
        waitFor(() -> requests.stream().anyMatch(path -> path.contains("categories=114&"))
                && requests.stream().anyMatch(path -> path.contains("categories=115&")));

        // The first tab comes back with a new view.
        pager.setCurrentItem(0, false);
        // The view is fetched from the fragment again because the old one left with the tab;
        // rebuilt != list confirms that it is a new RecyclerView.
        final View tab = activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof NewsTabFragment).findFirst().get().getView();
        final RecyclerView rebuilt = tab.findViewById(R.id.lists_recycler_view);
        waitFor(() -> rebuilt != list && rebuilt.getAdapter() != null);
        settle();
        assertEquals(2, rebuilt.getAdapter().getItemCount());
    }

    @Test
    public void zawgyiTitleShowsInUnicodeAndUnicodeTitleStays() throws Exception {
        JsonArray posts = new JsonArray();
        // Post 1's title is the Zawgyi form of the Unicode title; post 2's title is already
        // Unicode.
        posts.add(post(1, new TransliterateU2Z("Unicode to Zawgyi").convert(UNICODE_TITLE)));
        posts.add(post(2, UNICODE_TITLE));
        answers.put("categories=7", posts.toString());
        RecyclerView list = firstTab();
        // The converted title shows without the leading space that the unchanged Unicode title
        // gets.
        assertEquals(UNICODE_TITLE, text(list, 0, R.id.title));
        assertEquals(" " + UNICODE_TITLE, text(list, 1, R.id.title));
    }

    @Test
    public void tapOpensTheArticleWithItsExtras() throws Exception {
        answers.put("categories=7", posts(1, 2));
        RecyclerView list = firstTab();
        tap(list, 0);
        Intent article = nextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), article.getComponent().getClassName());
        // The intent carries the raw title, the HTML body, the unformatted date, the absolute link
        // and image URLs, and the ID as a string.
        assertEquals("Post 1", article.getStringExtra("Title"));
        assertEquals("<p>Body of 1</p>", article.getStringExtra("Body"));
        assertEquals(site.url("/img/1.png").toString(), article.getStringExtra("FeatureImage"));
        assertEquals(site.url("/?p=1").toString(), article.getStringExtra("Link"));
        assertEquals("2026-12-01T08:30:00", article.getStringExtra("Date"));
        assertEquals("1", article.getStringExtra("NewsID"));
        assertEquals(site.url("/img/ad1.png").toString(), article.getStringExtra("AdsImage"));

        tap(list, 1);
        // The second post's intent must carry no AdsImage extra, and the app's first request must
        // be for the categories.
        assertNull(nextStartedActivity().getStringExtra("AdsImage"));
        assertTrue(requests.get(0).contains("/categories"));
    }
}
