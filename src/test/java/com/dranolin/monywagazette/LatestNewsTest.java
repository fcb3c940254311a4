/*
 * Checks the latest and categories screens of MainActivity and the per-category NewsListActivity
 * against canned site answers set before each test. screen() launches the app, presses a bottom
 * button and waits until the list in the content area has bound rows. The tests then read row
 * texts, tap rows and check the class and extras of the intent that each tap starts. Category 1,
 * named All, is answered but is expected in neither the strip nor the grid, whose first entry is
 * Town.
 */
package com.dranolin.monywagazette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dranolin.monywagazette.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LatestNewsTest extends AppHost {
    MainActivity activity;

    @Before
    public void answerSite() {
        answers.put("/categories", categories(1, "All", 7, "Town", 8, "Trade"));
        answers.put("/posts?_fields=" + FIELDS + "&per_page=10&offset=0", posts(1, 3));
        answers.put("/posts?categories=8&_fields=" + FIELDS + "&per_page=10&offset=0", posts(40, 2));
        answers.put("/posts", "[]");
    }

    /**
     * The list is looked up in the content area after the click because the fragment holding it is
     * shown only then; the wait ends at the first bound row.
     */
    private RecyclerView screen(int button, final int list) throws Exception {
        activity = launch();
        activity.findViewById(button).performClick();
        waitFor(() -> {
            RecyclerView view = activity.findViewById(R.id.content).findViewById(list);
            return view != null && view.getChildCount() > 0;
        });
        return activity.findViewById(R.id.content).findViewById(list);
    }

    /**
     * Reads the next started intent and checks that it targets NewsListActivity, with the category
     * ID as a string and the category name as its title.
     */
    private static void assertOpensNewsList(String category, String title) {
        Intent list = nextStartedActivity();
        assertEquals(NewsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(category, list.getStringExtra("Category"));
        assertEquals(title, list.getStringExtra("Title"));
    }

    @Test
    public void latestShowsTheStripAndTheLatestPosts() throws Exception {
        RecyclerView latest = screen(R.id.latest, R.id.lists_recycler_view);
        RecyclerView strip = activity.findViewById(R.id.header_recycler_view);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals("Town", text(strip, 0, R.id.textLabel));
        assertEquals("Trade", text(strip, 1, R.id.textLabel));
        assertEquals(3, latest.getAdapter().getItemCount());
        // Row 1 is the second post, and its title shows with a leading space.
        assertEquals(" Post 2", text(latest, 1, R.id.title));
        assertEquals("Author 2", text(latest, 1, R.id.bypost));
        assertEquals(Utility.getShowDateFormat("2026-12-01T08:30:00"), text(latest, 1, R.id.timestamp));

        tap(latest, 1);
        Intent article = nextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), article.getComponent().getClassName());
        // A tap on a latest row passes the post's absolute feature image URL and its ID as the
        // string "2".
        assertEquals(site.url("/img/2.png").toString(), article.getStringExtra("FeatureImage"));
        assertEquals("2", article.getStringExtra("NewsID"));

        // Strip index 1 is Trade, so the list must open for category 8.
        tap(strip, 1);
        assertOpensNewsList("8", "Trade");
    }

    @Test
    public void gridTapOpensTheCategoryList() throws Exception {
        RecyclerView grid = screen(R.id.categories, R.id.lists_recycler_view);
        assertEquals("Town", text(grid, 0, R.id.textLabel));
        tap(grid, 0);
        assertOpensNewsList("7", "Town");
    }

    @Test
    public void newsListShowsItsCategoryAndOpensTheArticle() throws Exception {
        // The activity is started directly with the same two extras that the strip and the grid
        // send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class);
        intent.putExtra("Category", "8");
        intent.putExtra("Title", "Trade");
        NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class, intent).setup().visible().get();
        final RecyclerView list = activity.findViewById(R.id.lists_recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("Trade", activity.getTitle().toString());
        // The list must request the first page of category 8, with the shared field list and ten
        // posts per page.
        assertTrue(requests.contains("/wp-json/wp/v2/posts?categories=8&_fields=" + FIELDS + "&per_page=10&offset=0"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(" Post 41", text(list, 1, R.id.title));
        assertEquals("Author 41", text(list, 1, R.id.bypost));

        tap(list, 1);
        Intent article = nextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("Post 41", article.getStringExtra("Title"));
        // Post 41 is the second of posts(40, 2), and its ad URL travels as the AdsImage extra.
        assertEquals(site.url("/img/ad41.png").toString(), article.getStringExtra("AdsImage"));
    }
}
