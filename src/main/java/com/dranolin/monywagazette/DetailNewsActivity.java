/*
 * Shows one article sent by a list row in its Intent extras and lets the reader save it or share
 * its link. onCreate reads the extras and puts the feature image, when there is one, into the
 * shared static TempImage.tempImageList. It then hands the title, the formatted date, the body and
 * a pager over that list to showArticle, which NewsDetailActivity also uses for saved articles. A
 * later tap on Save makes saveNews read that same static list for the image addresses, through the
 * DAO built in onCreate.
 */
package com.dranolin.monywagazette;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.SelectArg;
import com.dranolin.monywagazette.adapter.ImageSlideAdapter;
import com.dranolin.monywagazette.db.NewsDb;
import com.dranolin.monywagazette.model.ImageApi;
import com.dranolin.monywagazette.util.MMTextUtils;
import com.dranolin.monywagazette.util.TempImage;
import com.dranolin.monywagazette.util.Utility;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * An article from the site, with its feature image and ad image; it can be saved for later and
 * its link shared.
 */
public class DetailNewsActivity extends Activity {
    private Dao<NewsDb, Integer> mNewsDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        try {
            // The DAO comes from the application's single helper, so it shares one connection
            // source with the other screens and the tests that read NewsDb.
            mNewsDao = DaoManager.createDao(((App) getApplication()).getDatabaseOpenHelper().getConnectionSource(), NewsDb.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final Intent intent = getIntent();
        final String title = intent.getStringExtra("Title");
        final String body = intent.getStringExtra("Body");
        // The raw date is turned into its display form here, and saveNews stores that display
        // form, not the site's original string.
        final String date = Utility.getShowDateFormat(intent.getStringExtra("Date"));
        String featureImage = intent.getStringExtra("FeatureImage");
        // A fresh list on each open, so images of an article opened earlier are neither shown nor
        // saved with this one; with no feature image it stays empty and the pager shows no page.
        TempImage.tempImageList = new ArrayList<>();
        if (featureImage != null) {
            TempImage.tempImageList.add(new ImageApi(featureImage));
        }
        showArticle(this, title, date, body, new ImageSlideAdapter(TempImage.tempImageList, this));

        String adsImage = intent.getStringExtra("AdsImage");
        // Without an AdsImage extra the ad view keeps the visibility the layout gives it.
        if (adsImage != null) {
            ImageView adsView = findViewById(R.id.adsImage);
            adsView.setVisibility(View.VISIBLE);
            Picasso.get().load(adsImage).into(adsView);
        }

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NewsID is read from the Intent at tap time; the title, body and already
                // formatted date are the values captured in onCreate.
                saveNews(intent.getStringExtra("NewsID"), title, body, date);
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // Only the post's link is shared, as plain text, and the chooser lets the user
                // pick the receiving app.
                share.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("Link"));
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
        });
    }

    /**
     * Stores the article once: a second Save of the same newsId stores nothing.
     */
    private void saveNews(String newsId, String title, String body, String date) {
        try {
            // SELECT * FROM NewsDb WHERE newsId = :newsId
            if (mNewsDao.queryBuilder().where().eq("newsId", new SelectArg(newsId)).queryForFirst() != null) {
                Toast.makeText(this, R.string.news_already_saved, Toast.LENGTH_SHORT).show();
                return;
            }
            List<String> images = new ArrayList<>();
            // The addresses come from tempImageList as onCreate filled it, so a saved article
            // keeps its feature image address, or none.
            for (ImageApi image : TempImage.tempImageList) {
                images.add(image.getGuid());
            }
            // favStatus "1" is the mark the saved list selects on.
            mNewsDao.create(new NewsDb(newsId, title, body, date, images, "1"));
            Toast.makeText(this, R.string.news_saved, Toast.LENGTH_SHORT).show();
        } catch (SQLException e) {
            Log.e("Save", "SQL exception", e);
        }
    }

    /**
     * Shows an article on the news_detail layout: the title as the lists show it, the date, the
     * body as HTML and the images in the pager.
     */
    static void showArticle(Activity activity, String title, String date, String body, PagerAdapter images) {
        TextView titleView = activity.findViewById(R.id.title);
        // The leading space and label replacement give the form the lists use; prepareSingleView
        // then overwrites this text with the converted raw title only when the title is detected
        // as Zawgyi.
        titleView.setText(" " + Html.fromHtml(Utility.replaceLabel(title)));
        new MMTextUtils(activity).prepareSingleView(title, titleView);
        ((TextView) activity.findViewById(R.id.timestamp)).setText(date);
        ((TextView) activity.findViewById(R.id.body)).setText(Html.fromHtml(body));
        ((ViewPager) activity.findViewById(R.id.images)).setAdapter(images);
    }
}
