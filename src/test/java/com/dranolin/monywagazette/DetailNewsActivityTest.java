/*
 * Drives the article screen, DetailNewsActivity, from an intent built by the inherited article
 * helper, and checks both what it shows and what it stores. The first test reads the title, date,
 * body, image pager and ad, then presses save twice; the toasts and the single NewsDb row show
 * that a second save adds nothing. The other tests check three things: without the ad and the
 * FeatureImage extra, the ad is gone and the pager is empty; share hands on an ACTION_SEND with
 * the post link; and tapping an image starts ImageZoomActivity, which then loads the picture.
 */
package com.dranolin.monywagazette;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dranolin.monywagazette.db.NewsDb;
import com.dranolin.monywagazette.util.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class DetailNewsActivityTest extends AppHost {

    @Test
    public void showsTheArticleAndSavesItOnce() throws Exception {
        DetailNewsActivity activity = open(article(true));
        // The expected date goes through the app's own formatter, so the assertions hold in any
        // zone and locale. The title is expected with a leading space that the stored title lacks,
        // and the body without its HTML tags.
        String date = Utility.getShowDateFormat("2026-12-01T08:30:00");
        assertEquals(" Post 5", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(date, ((TextView) activity.findViewById(R.id.timestamp)).getText().toString());
        assertEquals("Body of 5", ((TextView) activity.findViewById(R.id.body)).getText().toString().trim());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.images)).getAdapter().getCount());
        final ImageView ad = activity.findViewById(R.id.adsImage);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The ad arrives asynchronously, so the test polls until the view has a drawable rather
        // than checking at once.
        waitFor(() -> ad.getDrawable() != null);

        activity.findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.news_saved), ShadowToast.getTextOfLatestToast());
        // On the second tap the toast must switch to the already-saved text, and the table below
        // must still hold one row.
        activity.findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.news_already_saved), ShadowToast.getTextOfLatestToast());
        List<NewsDb> saved = dao(NewsDb.class).queryForAll();
        assertEquals(1, saved.size());
        assertEquals("Post 5", saved.get(0).getTitle());
        // The stored row keeps the raw HTML body, the formatted date and the list of image URLs,
        // and its favStatus column holds "1".
        assertEquals("<p>Body of <b>5</b></p>", saved.get(0).getContent());
        assertEquals(date, saved.get(0).getDate());
        assertEquals(List.of(site.url("/img/5.png").toString()), saved.get(0).getImage().getImage());
        assertEquals(1, dao(NewsDb.class).queryForEq("favStatus", "1").size());
    }

    @Test
    public void withoutAdOrFeatureImageNeitherShows() {
        Intent intent = article(false);
        // With FeatureImage removed, the image pager is expected to have no pages at all.
        intent.removeExtra("FeatureImage");
        DetailNewsActivity activity = open(intent);
        assertEquals(View.GONE, activity.findViewById(R.id.adsImage).getVisibility());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.images)).getAdapter().getCount());
    }

    @Test
    public void shareOffersTheLink() {
        DetailNewsActivity activity = open(article(false));
        activity.findViewById(R.id.share).performClick();
        // The started intent wraps the send intent under EXTRA_INTENT, as a chooser intent does,
        // and its text must be the post link.
        Intent send = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(site.url("/?p=5").toString(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imageTapOpensTheZoomWhichLoadsIt() throws Exception {
        DetailNewsActivity activity = open(article(false));
        ViewPager images = activity.findViewById(R.id.images);
        // Child 0 is the only page; its image tap must start ImageZoomActivity with that URL, and
        // the zoom screen built from the same intent must load it.
        images.getChildAt(0).findViewById(R.id.imageItem).performClick();
        Intent zoom = nextStartedActivity();
        assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(site.url("/img/5.png").toString(), zoom.getStringExtra("ImageURL"));

        ImageZoomActivity zoomed = Robolectric.buildActivity(ImageZoomActivity.class, zoom).setup().visible().get();
        final ImageView image = zoomed.findViewById(R.id.imageItem);
        waitFor(() -> image.getDrawable() != null);
    }
}
