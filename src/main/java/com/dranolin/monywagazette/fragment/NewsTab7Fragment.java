/*
 * Lists the articles of one news category with endless scrolling. The category id comes from the
 * fragment arguments; onCreateView clears earlier results, sets countIndex to 0 and requests the
 * first page. Each onLoadMore from the Mugen attacher raises countIndex by 10 and requests the
 * next page. getNewsAPIData enqueues a Retrofit call whose callbacks update the shared list,
 * countIndex and isLoading. A tap on a row starts DetailNewsActivity with the article's fields.
 */
package com.dranolin.monywagazette.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.dranolin.monywagazette.API.ApiConfig;
import com.dranolin.monywagazette.API.ConnectApi;
import com.dranolin.monywagazette.App;
import com.dranolin.monywagazette.DetailNewsActivity;
import com.dranolin.monywagazette.R;
import com.dranolin.monywagazette.adapter.HomeNewsAdapter;
import com.dranolin.monywagazette.db.NewsDb;
import com.dranolin.monywagazette.listener.RecyclerItemClickListener;
import com.dranolin.monywagazette.model.NewsApi;
import com.mugen.Mugen;
import com.mugen.MugenCallbacks;
import com.mugen.attachers.BaseAttacher;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewsTab7Fragment extends Fragment {
    /**
     * The category id, read from the arguments each time the view is built.
     */
    public int categoryID;
    /**
     * Holds all pages loaded so far, in order. The first page hands this list to the adapter;
     * later pages only add to it and call notifyDataSetChanged.
     */
    List<NewsApi> dataApiList = new ArrayList<>();
    HomeNewsAdapter mAdapter;
    BaseAttacher attacher;
    /**
     * Set when a request is enqueued and cleared in both callbacks. The attacher polls it through
     * isLoading() so it does not fire onLoadMore again mid-request.
     */
    boolean isLoading = false;
    RecyclerView mRecyclerView;
    /**
     * Offset of the page most recently asked for, in steps of 10 from 0. A failed request leaves
     * it one step below that page, for example -10 when offset 0 fails.
     */
    int countIndex;
    private ShimmerFrameLayout mShimmerViewContainer;
    App global;
    private Dao<NewsDb, Integer> mNewsDao;
    QueryBuilder<NewsDb, Integer> mNewsQueryBuilder;

    /**
     * The framework rebuilds fragments through this empty constructor, which is why the category
     * is passed in the arguments Bundle.
     */
    public NewsTab7Fragment() {

    }

    public static NewsTab7Fragment newInstance(int id) {
        NewsTab7Fragment f = new NewsTab7Fragment();
        Bundle args = new Bundle();
        args.putInt("categoryID", id);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.news_tablist, null);

        global = (App) getActivity().getApplication();
        ConnectionSource connectionSource = global.getDatabaseOpenHelper().getConnectionSource();

        try {
            mNewsDao = DaoManager.createDao(connectionSource, NewsDb.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        mRecyclerView = layout.findViewById(R.id.lists_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mShimmerViewContainer = layout.findViewById(R.id.shimmer_view_container);

        mShimmerViewContainer.startShimmerAnimation();

        categoryID = getArguments().getInt("categoryID");
        countIndex = 0;
        // The same fragment instance can get a new view, so the old items are dropped here before
        // the first page is fetched again.
        dataApiList.clear();
        getNewsAPIData(String.valueOf(categoryID), countIndex);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent i = new Intent(getActivity(), DetailNewsActivity.class);
                i.putExtra("Title", mAdapter.getItem(position).getTitle().getRendered());
                i.putExtra("Body", mAdapter.getItem(position).getContent().getRendered());
                i.putExtra("FeatureImage", mAdapter.getItem(position).getFimg_url());
                i.putExtra("Link", mAdapter.getItem(position).getLink());
                i.putExtra("Date", mAdapter.getItem(position).getDate());
                i.putExtra("NewsID", String.valueOf(mAdapter.getItem(position).getId()));
                i.putExtra("Status", 1);

                // The AdsImage extra is added only when the article has an ads image; otherwise it
                // is left out entirely.
                if (mAdapter.getItem(position).getAds_image() != null) {
                    i.putExtra("AdsImage", mAdapter.getItem(position).getAds_image().getGuid());
                }

                startActivity(i);

            }
        }));

        // Because hasLoadedAllItems always returns false, paging ends only when an empty page
        // turns load-more off in getNewsAPIData.
        attacher = Mugen.with(mRecyclerView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {

                countIndex = countIndex + 10;
                getNewsAPIData(String.valueOf(categoryID), countIndex);
            }

            @Override
            public boolean isLoading() {

                return isLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        }).start();

        attacher.setLoadMoreEnabled(true);
        attacher.setLoadMoreOffset(1);

        return layout;
    }

    /**
     * index is the offset for this request. A value of 0 marks the first page, the only case that
     * creates the adapter and attaches it.
     */
    private void getNewsAPIData(String category, int index) {

        // Each call builds its own client and Retrofit instance, with connect and read timeouts of
        // 90 seconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(90, TimeUnit.SECONDS)
                .connectTimeout(90, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.URL).addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient).build();

        ConnectApi retroInterface = retrofit.create(ConnectApi.class);
        // Comma-separated field names that go with the request; the reply is parsed by Gson into
        // NewsApi items.
        String textFormat = "id,date,link,title,content,categories,fimg_url,author_meta.display_name,ads_image.guid";
        // The "10" matches the step onLoadMore adds to countIndex, so every load-more requests
        // from 10 past the previous offset.
        Call<List<NewsApi>> call = retroInterface.getNews(category, textFormat, "10", String.valueOf(index));
        isLoading = true;
        call.enqueue(new Callback<List<NewsApi>>() {
            @Override
            public void onResponse(Call<List<NewsApi>> call, Response<List<NewsApi>> response) {
                isLoading = false;

                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);

                // An unsuccessful HTTP response adds nothing and moves countIndex back one step.
                // If offset 30 fails, countIndex drops to 20, and the next onLoadMore tries 30
                // again.
                if (response.isSuccessful()) {
                    if (response.body().size() > 0) {

                        // add more the list datas with items
                        dataApiList.addAll(response.body());

                        // Requested offsets are 0 or higher multiples of 10, so only offset 0
                        // passes this test.
                        if (index < 10) {
                            // set them to the recycler adapter
                            mAdapter = new HomeNewsAdapter(getActivity(), dataApiList);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                        // notify dataset changes
                        mAdapter.notifyDataSetChanged();

                    } else {
                        // now disable the loadMore
                        if (attacher != null) {
                            // Load-more stays disabled until onCreateView makes a new attacher for
                            // a new view.
                            attacher.setLoadMoreEnabled(false);
                        }
                    }
                } else {
                    // The failed page is asked for again by the next load-more.
                    countIndex = index - 10;
                }
            }

            // Network failures roll back the same way. If the first page fails, countIndex becomes
            // -10, and the next onLoadMore asks for 0 again and builds the adapter then.
            @Override
            public void onFailure(Call<List<NewsApi>> call, Throwable t) {
                isLoading = false;
                // The failed page is asked for again by the next load-more.
                countIndex = index - 10;
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Back to offset 0; onCreateView resets it as well.
        countIndex = 0;
    }
}
