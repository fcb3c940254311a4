/*
 * A base for Robolectric tests that run the app against a MockWebServer answering as the site.
 * Before each test, startSite points ApiConfig.URL at the server and registers Picasso's provider,
 * so activities built afterwards reach the server. Tests fill answers before launching and then
 * read requests to see what the app asked for. The JSON builders use the keys the app reads.
 * waitFor, settle, tap and row drive the main looper so that callbacks and layouts run within the
 * test.
 */
package com.dranolin.monywagazette;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranolin.monywagazette.API.ApiConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The host's part for the tests: a MockWebServer as the site, Picasso's provider, and ways to wait
 * for answers, tap a row and read what a row shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    /**
     * The same _fields value NewsListActivity sends, so a test can match the posts request by it.
     */
    static final String FIELDS = "id,date,link,title,content,categories,fimg_url,author_meta.display_name,ads_image.guid";
    /**
     * Each test instance has its own server, started in startSite and shut down in stopSite.
     */
    final MockWebServer site = new MockWebServer();
    /** Decoded paths of the requests to the site, in order. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /** Answers by a part of the decoded path; the first that matches is given. */
    final Map<String, String> answers = new LinkedHashMap<>();

    @Before
    public void startSite() throws Exception {
        // Every /img/ request gets these same bytes, whichever image is asked for.
        final byte[] image = Files.readAllBytes(Paths.get("stubs/wordpress/data/uploads/feature.png"));
        site.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Decoding first lets answer keys and test checks use plain commas and names
                // instead of percent escapes.
                String path = URLDecoder.decode(request.getPath(), StandardCharsets.UTF_8);
                requests.add(path);
                if (path.startsWith("/img/")) {
                    return new MockResponse().setBody(new Buffer().write(image));
                }
                // Insertion order is kept, so a specific key put first wins over a broader key
                // that also matches the same path.
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (path.contains(answer.getKey())) {
                        return new MockResponse().setBody(answer.getValue());
                    }
                }
                // A path with no matching answer gets 404, which the app's callbacks treat as
                // unsuccessful.
                return new MockResponse().setResponseCode(404);
            }
        });
        site.start();
        // This must be set before any activity is built, because each request builds its Retrofit
        // from the value at that moment.
        ApiConfig.URL = site.url("/").toString();
        // Registers, under this app's authority, the provider that Picasso.get() takes its context
        // from.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dranolin.monywagazette.com.squareup.picasso");
    }

    @After
    public void stopSite() throws Exception {
        site.shutdown();
    }

    MainActivity launch() {
        // setup runs the lifecycle through resume, so onCreate has sent the categories request by
        // the time this returns; its answer still needs the looper to run.
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    /**
     * Arguments are read as id and name pairs: categories(1, "A", 2, "B") gives two objects, and
     * an odd count fails on the missing name.
     */
    static String categories(Object... idsAndNames) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < idsAndNames.length; i += 2) {
            JsonObject category = new JsonObject();
            category.addProperty("id", (Integer) idsAndNames[i]);
            category.addProperty("name", (String) idsAndNames[i + 1]);
            list.add(category);
        }
        return list.toString();
    }

    /** A post as the site answers it; every other one has an ad image. */
    JsonObject post(int id, String title) {
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("date", "2026-12-01T08:30:00");
        // The link and image addresses point at this server, so image loads reach the /img/ branch
        // of the dispatcher.
        post.addProperty("link", site.url("/?p=" + id).toString());
        post.add("title", rendered(title));
        post.add("content", rendered("<p>Body of " + id + "</p>"));
        post.addProperty("fimg_url", site.url("/img/" + id + ".png").toString());
        JsonObject author = new JsonObject();
        author.addProperty("display_name", "Author " + id);
        post.add("author_meta", author);
        // Odd ids get an ad: post 5 has ads_image, and post 6 has none.
        if (id % 2 == 1) {
            JsonObject ad = new JsonObject();
            ad.addProperty("guid", site.url("/img/ad" + id + ".png").toString());
            post.add("ads_image", ad);
        }
        return post;
    }

    /**
     * Ids run from firstId to firstId + count - 1, so posts(1, 10) gives posts 1 to 10.
     */
    String posts(int firstId, int count) {
        JsonArray list = new JsonArray();
        for (int id = firstId; id < firstId + count; id++) {
            list.add(post(id, "Post " + id));
        }
        return list.toString();
    }

    private static JsonObject rendered(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("rendered", text);
        return object;
    }

    /** The article as a tab sends it. */
    Intent article(boolean withAd) {
        // The extras match what NewsListActivity sends for post 5, so DetailNewsActivity can be
        // opened without a list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailNewsActivity.class);
        intent.putExtra("Title", "Post 5");
        intent.putExtra("Body", "<p>Body of <b>5</b></p>");
        intent.putExtra("FeatureImage", site.url("/img/5.png").toString());
        intent.putExtra("Link", site.url("/?p=5").toString());
        intent.putExtra("Date", "2026-12-01T08:30:00");
        intent.putExtra("NewsID", "5");
        intent.putExtra("Status", 1);
        if (withAd) {
            intent.putExtra("AdsImage", site.url("/img/ad5.png").toString());
        }
        return intent;
    }

    static DetailNewsActivity open(Intent intent) {
        return Robolectric.buildActivity(DetailNewsActivity.class, intent).setup().visible().get();
    }

    static <T> Dao<T, Integer> dao(Class<T> table) throws Exception {
        return DaoManager.createDao(((App) RuntimeEnvironment.getApplication()).getDatabaseOpenHelper().getConnectionSource(), table);
    }

    /** Lets the main looper run until the condition holds, ten seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each step, so one that already holds returns at once;
        // past ten seconds the assert fails the test.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // idleFor runs the main-looper tasks due within 50 ms of simulated time, and the real
            // sleep lets the server and network threads, which run on real time, post their
            // callbacks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Lets the main looper and the network run for about half a second. */
    static void settle() throws InterruptedException {
        // 25 rounds of 20 ms real sleep make about half a second, while the looper moves on 25 ×
        // 50 ms = 1.25 s of simulated time.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Taps the list's row at position, as a finger on the list does. */
    static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        // A second tap soon after the first would be a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The row's centre in the list's own coordinates, which findChildViewUnder expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 10 ms apart, well under the long-press timeout, so GestureDetector reports a
        // single tap up.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The row at position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // A row off screen has no holder; scrolling to it and letting the looper lay it out gives
        // it one before the lookup.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent nextStartedActivity() {
        // Each call takes the next Intent the app started, so repeated calls go through them in
        // order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
