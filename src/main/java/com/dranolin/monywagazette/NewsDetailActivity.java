package com.dranolin.monywagazette;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranolin.monywagazette.adapter.CacheImageSliderAdapter;
import com.dranolin.monywagazette.util.TempImage;

/**
 * A saved article: its stored title, date and body, and its images from TempImage.cacheImageList.
 */
public class NewsDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        // It is saved already, and has no link to share.
        findViewById(R.id.actions).setVisibility(View.GONE);
        Intent intent = getIntent();
        DetailNewsActivity.showArticle(this, intent.getStringExtra("Title"), intent.getStringExtra("Date"),
                intent.getStringExtra("Body"), new CacheImageSliderAdapter(TempImage.cacheImageList, this));
    }
}
