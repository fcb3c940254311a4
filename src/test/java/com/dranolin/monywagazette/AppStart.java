package com.dranolin.monywagazette;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranolin.monywagazette.API.ApiConfig;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import wordpress.WordPressStandIn;

/**
 * The start, not a test: Robolectric is the app's host here. Starts the WordPress stand-in, points
 * the app at it, launches the launcher activity, waits until the first tab shows its posts, writes
 * target/start.png of the screen and prints the texts that it shows. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        WordPressStandIn site = new WordPressStandIn(Integer.getInteger("wordpress.port", 8080));
        try {
            ApiConfig.URL = site.url();
            // What the Android host does: install the manifest's provider, then start the launcher.
            Robolectric.setupContentProvider(PicassoProvider.class, "com.dranolin.monywagazette.com.squareup.picasso");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            long deadline = System.currentTimeMillis() + 20000;
            RecyclerView firstTab = null;
            while (System.currentTimeMillis() < deadline && (firstTab == null || firstTab.getChildCount() == 0)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
                ViewPager pager = activity.findViewById(R.id.pager);
                firstTab = pager.getChildCount() == 0 ? null : pager.getChildAt(1).findViewById(R.id.lists_recycler_view);
            }
            // Picasso's images arrive from its own threads.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ViewPager pager = activity.findViewById(R.id.pager);
            for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
                System.out.println("tab: " + pager.getAdapter().getPageTitle(i));
            }
            printTexts(screen);
            System.out.println("screen: target/start.png");
        } finally {
            site.stop();
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
