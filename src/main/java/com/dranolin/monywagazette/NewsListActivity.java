/*
 * Lists the ten newest posts of the category whose id comes in the Category extra, under the title
 * in the Title extra, and opens a tapped post in DetailNewsActivity. onCreate sends the request,
 * and mAdapter is set only when a successful answer arrives. The click listener reads every
 * article extra from mAdapter at the tapped position, and rows to tap exist only once that adapter
 * is in place.
 */
package com.dranolin.monywagazette;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranolin.monywagazette.API.ApiConfig;
import com.dranolin.monywagazette.API.ConnectApi;
import com.dranolin.monywagazette.adapter.NewsListAdapter;
import com.dranolin.monywagazette.listener.RecyclerItemClickListener;
import com.dranolin.monywagazette.model.NewsApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One category's posts (Category id, Title name), as the first page of a tab; a tap opens the
 * article.
 */
public class NewsListActivity extends Activity {
    RecyclerView mRecyclerView;
    NewsListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_layout);
        setTitle(getIntent().getStringExtra("Title"));
        mRecyclerView = findViewById(R.id.lists_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        getNewsAPIData(getIntent().getStringExtra("Category"));
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(NewsListActivity.this, DetailNewsActivity.class);
                // The extras are the ones DetailNewsActivity reads: rendered HTML for title and
                // body, the raw site date, which the article screen formats, and the id as a
                // String, the type of NewsDb.newsId.
                intent.putExtra("Title", mAdapter.getItem(position).getTitle().getRendered());
                intent.putExtra("Body", mAdapter.getItem(position).getContent().getRendered());
                intent.putExtra("FeatureImage", mAdapter.getItem(position).getFimg_url());
                intent.putExtra("Link", mAdapter.getItem(position).getLink());
                intent.putExtra("Date", mAdapter.getItem(position).getDate());
                intent.putExtra("NewsID", String.valueOf(mAdapter.getItem(position).getId()));
                intent.putExtra("Status", 1);
                // Posts without an ads_image send no AdsImage extra, and the article screen then
                // leaves its ad view as laid out.
                if (mAdapter.getItem(position).getAds_image() != null) {
                    intent.putExtra("AdsImage", mAdapter.getItem(position).getAds_image().getGuid());
                }
                startActivity(intent);
            }
        }));
    }

    private void getNewsAPIData(String category) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // _fields limits the JSON to these keys; per_page "10" with offset "0" asks for the first
        // page only.
        Call<List<NewsApi>> call = retrofit.create(ConnectApi.class).getNews(category,
                "id,date,link,title,content,categories,fimg_url,author_meta.display_name,ads_image.guid", "10", "0");
        call.enqueue(new Callback<List<NewsApi>>() {
            @Override
            public void onResponse(Call<List<NewsApi>> call, Response<List<NewsApi>> response) {
                // On a non-success status or a failure the list gets no adapter and shows no rows;
                // a failure is only logged.
                if (response.isSuccessful()) {
                    mAdapter = new NewsListAdapter(NewsListActivity.this, response.body());
                    mRecyclerView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<NewsApi>> call, Throwable t) {
                Log.e("News", t.getLocalizedMessage());
            }
        });
    }
}
