/*
 * Shows one news category as an endlessly scrolling list, fetched from the web API ten items at a
 * time, and opens the detail screen when a row is tapped. onCreateView reads the category id from
 * the arguments, starts a shimmer placeholder, requests offset 0 and attaches a Mugen scroll
 * listener. That listener's onLoadMore raises countIndex by 10 and calls getNewsAPIData again.
 * Each page is appended to dataApiList, which is the same list the first page's adapter was built
 * on. isLoading is reported to Mugen while a request is in flight, and an empty page switches
 * load-more off.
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

public class NewsTab4Fragment extends Fragment {

    private Dao<NewsDb, Integer> mNewsDao;

    App global;

    QueryBuilder<NewsDb, Integer> mNewsQueryBuilder;
    RecyclerView mRecyclerView;
    BaseAttacher attacher;
    /**
     * Offset of the last page requested. It starts at 0 and moves in steps of 10, so the third
     * page is asked for with offset 20.
     */
    int countIndex;
    public int categoryID;
    /**
     * Every page received so far, in arrival order. The adapter holds this same list, so new rows
     * appear by appending to it and notifying.
     */
    List<NewsApi> dataApiList = new ArrayList<>();
    HomeNewsAdapter mAdapter;

    private ShimmerFrameLayout mShimmerViewContainer;

    /**
     * True from the moment a request is queued until its callback runs. Mugen reads it through
     * isLoading().
     */
    boolean isLoading = false;

    /**
     * The category id goes into the arguments, so each tab keeps its own, also when recreated.
     */
    public static NewsTab4Fragment newInstance(int catId) {
        NewsTab4Fragment fragment = new NewsTab4Fragment();

        Bundle args = new Bundle();
        // This key must match the getInt in onCreateView; a missing key would make the tab read
        // category 0.
        args.putInt("categoryID", catId);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.news_tablist, null);


        global = (App) getActivity().getApplication();
        // The DAO comes from the App's shared database helper. A SQLException is only printed,
        // which leaves mNewsDao null.
        ConnectionSource connectionSource = global.getDatabaseOpenHelper().getConnectionSource();

        try {
            mNewsDao = DaoManager.createDao(connectionSource, NewsDb.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        mRecyclerView = view.findViewById(R.id.lists_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        // The placeholder keeps animating until the first callback, success or failure, hides it.
        mShimmerViewContainer.startShimmerAnimation();

        // onCreateView can run again for the same fragment instance, and fields outlive the view.
        // The offset and list are therefore reset before the first page at offset 0 is requested,
        // so old rows are not appended to.
        categoryID = getArguments().getInt("categoryID");
        countIndex = 0;
        dataApiList.clear();
        getNewsAPIData(String.valueOf(categoryID), countIndex);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                //Load News from API at position
                Intent detailIntent = new Intent(getActivity(), DetailNewsActivity.class);
                // Each extra is read from the adapter's item at the tapped position. AdsImage is
                // added only when the item has an ads image, so the detail screen may get no such
                // extra. Status is always 1 from here.
                detailIntent.putExtra("Title", mAdapter.getItem(position).getTitle().getRendered());
                detailIntent.putExtra("Body", mAdapter.getItem(position).getContent().getRendered());
                detailIntent.putExtra("FeatureImage", mAdapter.getItem(position).getFimg_url());
                detailIntent.putExtra("Link", mAdapter.getItem(position).getLink());
                detailIntent.putExtra("Date", mAdapter.getItem(position).getDate());
                detailIntent.putExtra("NewsID", String.valueOf(mAdapter.getItem(position).getId()));
                detailIntent.putExtra("Status", 1);
                if (mAdapter.getItem(position).getAds_image() != null)
                    detailIntent.putExtra("AdsImage", mAdapter.getItem(position).getAds_image().getGuid());
                startActivity(detailIntent);
            }
        }));

        // Mugen calls onLoadMore as the list nears its end. Each call moves countIndex on by 10
        // before fetching, so offsets run 0, 10, 20 and so on.
        attacher = Mugen.with(mRecyclerView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                countIndex += 10;
                getNewsAPIData(String.valueOf(categoryID), countIndex);
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Always false, so the end of the list is marked only by setLoadMoreEnabled(false)
                // when a page comes back empty.
                return false;
            }
        }).start();

        attacher.setLoadMoreEnabled(true);
        attacher.setLoadMoreOffset(1);

        return view;
    }

    private void getNewsAPIData(final String id, final int index) {

        // A new client and Retrofit instance are built for every page request, each with 90-second
        // connect and read timeouts.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .readTimeout(90, TimeUnit.SECONDS)
                .connectTimeout(90, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.URL)
                .addConverterFactory(GsonConverterFactory.create()) //Here we are using the GsonConverterFactory to directly convert json data to object
                .client(okClient)
                .build();

        ConnectApi api = retrofit.create(ConnectApi.class); //Creating an object of our api interface

        // The arguments are the category id, a comma-separated field list, the page size "10" and
        // the offset as text. The page size matches the step of 10 in onLoadMore.
        Call<List<NewsApi>> call = api.getNews(id, "id,date,link,title,content,categories,fimg_url,author_meta.display_name,ads_image.guid", "10", String.valueOf(index));

        // Set before enqueue so that a request counts as in flight at once.
        isLoading = true;
        call.enqueue(new Callback<List<NewsApi>>() {
            @Override
            public void onResponse(Call<List<NewsApi>> call, Response<List<NewsApi>> response) {
                isLoading = false;
                // The shimmer is hidden on any response. On later pages these calls repeat on a
                // view that is already GONE.
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if(response.body().size() > 0) {
                        dataApiList.addAll(response.body());
                        // Only the first page (offset 0) builds the adapter and attaches it. Later
                        // pages reuse mAdapter, which already holds dataApiList, so
                        // notifyDataSetChanged shows the appended items.
                        if (index < 10) {
                            mAdapter = new HomeNewsAdapter(getActivity(), dataApiList);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty body ends paging for this category. attacher is null-checked
                        // because the first request is enqueued before onCreateView assigns it.
                        if(attacher != null)
                            attacher.setLoadMoreEnabled(false);
                    }
                } else {
                    // The failed page is asked for again by the next load-more.
                    countIndex = index - 10;
                }
            }

            @Override
            public void onFailure(Call<List<NewsApi>> call, Throwable t) {
                // With index 0 this sets countIndex to -10, and the next onLoadMore raises it back
                // to 0, so the first page is retried.
                isLoading = false;
                // On failure the placeholder is hidden and the offset steps back, so the next
                // load-more asks for the failed page again.
                countIndex = index - 10;
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
            }
        });


    }

    /**
     * countIndex goes back to 0 here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        countIndex = 0;
    }
}
