/*
 * Checks the saved-news list shown in MainActivity's content area. An article saved from
 * DetailNewsActivity must be listed with its spaced title and formatted date. Tapping it must open
 * NewsDetailActivity, which shows the stored title, date, body and one image; that image opens
 * ImageZoomActivity. With nothing saved, the list must be empty.
 */
package com.dranolin.monywagazette;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranolin.monywagazette.util.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SaveNewsTest extends AppHost {

    /**
     * Only the categories are answered; the saved button then puts the saved list into the content
     * area, where it is looked up after settle.
     */
    private RecyclerView savedList() throws Exception {
        answers.put("/categories", categories(1, "All"));
        MainActivity activity = launch();
        activity.findViewById(R.id.saved).performClick();
        settle();
        return activity.findViewById(R.id.content).findViewById(R.id.lists_recycler_view);
    }

    @Test
    public void savedArticleIsListedAndOpensWithItsImage() throws Exception {
        // The row is written by pressing the article screen's own save button, so the list shows
        // what the app itself stored.
        open(article(false)).findViewById(R.id.save).performClick();
        String date = Utility.getShowDateFormat("2026-12-01T08:30:00");

        RecyclerView list = savedList();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(" Post 5", text(list, 0, R.id.title));
        assertEquals(date, text(list, 0, R.id.timestamp));

        tap(list, 0);
        Intent saved = nextStartedActivity();
        // A saved row opens NewsDetailActivity rather than DetailNewsActivity, and the test builds
        // that activity from the started intent.
        assertEquals(NewsDetailActivity.class.getName(), saved.getComponent().getClassName());
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, saved).setup().visible().get();
        assertEquals(" Post 5", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(date, ((TextView) activity.findViewById(R.id.timestamp)).getText().toString());
        assertEquals("Body of 5", ((TextView) activity.findViewById(R.id.body)).getText().toString().trim());
        ViewPager images = activity.findViewById(R.id.images);
        assertEquals(1, images.getAdapter().getCount());

        images.getChildAt(0).findViewById(R.id.imageItem).performClick();
        Intent zoom = nextStartedActivity();
        assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        // The zoom must receive the absolute image URL kept in the saved row.
        assertEquals(site.url("/img/5.png").toString(), zoom.getStringExtra("ImageURL"));
    }

    @Test
    public void withNothingSavedTheListIsEmpty() throws Exception {
        assertEquals(0, savedList().getAdapter().getItemCount());
    }
}
