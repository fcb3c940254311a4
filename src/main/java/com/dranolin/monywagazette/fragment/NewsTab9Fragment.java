/*
 * Shows one news category as an endlessly scrolling list that is fetched page by page from the
 * REST API. onCreateView reads the category from the arguments, starts a shimmer placeholder, asks
 * for offset 0 and attaches a Mugen scroll listener whose onLoadMore advances countIndex by 10 and
 * asks for the next page. getNewsAPIData appends each returned page to dataApiList, creates the
 * adapter only for the first page and stops the shimmer on the first reply. countIndex and
 * isLoading are shared by the scroll callbacks and the network callbacks. A tap on a row opens
 * DetailNewsActivity with that item's fields.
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

public class NewsTab9Fragment extends Fragment {


    /**
     * Offset of the next page to fetch. It is reset to 0 in onCreateView and in onDestroy.
     */
    int countIndex;
    /**
     * Read from the arguments in onCreateView and sent as the category filter of every page
     * request.
     */
    public int categoryID;
    RecyclerView mRecyclerView;
    HomeNewsAdapter mAdapter;
    BaseAttacher attacher;
    App global;

    /**
     * Set true just before a request is queued and false when it answers or fails; Mugen reads it
     * through isLoading() so no second page is asked for while one is in flight.
     */
    boolean isLoading = false;

    /**
     * Every page received so far, in arrival order; cleared in onCreateView so that a new view
     * starts again from the first page.
     */
    List<NewsApi> dataApiList = new ArrayList<>();
    private ShimmerFrameLayout mShimmerViewContainer;


    private Dao<NewsDb, Integer> mNewsDao;
    QueryBuilder<NewsDb, Integer> mNewsQueryBuilder;

    public NewsTab9Fragment() {
    }

    public static NewsTab9Fragment newInstance(int categoryId) {
        NewsTab9Fragment fragment = new NewsTab9Fragment();
        Bundle args = new Bundle();
        // The category goes into the arguments, so each tab keeps its own, also when recreated.
        args.putInt("categoryID", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_tablist, null);


        global = (App) getActivity().getApplication();

        ConnectionSource connectionSource = global.getDatabaseOpenHelper().getConnectionSource();

        try {
            mNewsDao = DaoManager.createDao(connectionSource, NewsDb.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        mRecyclerView = view.findViewById(R.id.lists_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        // The placeholder animates until the first request answers or fails; both callbacks stop
        // and hide it.
        mShimmerViewContainer.startShimmerAnimation();


        // Expects the fragment to have been built through newInstance; a missing key reads as 0.
        categoryID = getArguments().getInt("categoryID");
        // Resetting the offset and the list together keeps them in step: offset 0 with an empty
        // list.
        countIndex = 0;
        dataApiList.clear();


        getNewsAPIData(String.valueOf(categoryID), countIndex);


        // Taps read the item from mAdapter, which exists only once the first page has arrived.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {

            public void onItemClick(View view, int position) {


                Intent singleNewsIntent = new Intent(getActivity(), DetailNewsActivity.class);
                singleNewsIntent.putExtra("Title", mAdapter.getItem(position).getTitle().getRendered());
                singleNewsIntent.putExtra("Body", mAdapter.getItem(position).getContent().getRendered());
                singleNewsIntent.putExtra("FeatureImage", mAdapter.getItem(position).getFimg_url());
                singleNewsIntent.putExtra("Link", mAdapter.getItem(position).getLink());
                singleNewsIntent.putExtra("Date", mAdapter.getItem(position).getDate());
                singleNewsIntent.putExtra("NewsID", String.valueOf(mAdapter.getItem(position).getId()));
                singleNewsIntent.putExtra("Status", 1);

                // The AdsImage extra is added only when the item has an ad image, so the detail
                // screen finds no such extra otherwise.
                if (mAdapter.getItem(position).getAds_image() != null) {
                    singleNewsIntent.putExtra("AdsImage", mAdapter.getItem(position).getAds_image().getGuid());
                }


                startActivity(singleNewsIntent);

            }
        }));


        // Each load-more steps the offset by the page size of 10, e.g. 0, then 10, then 20.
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

        return view;
    }


    private void getNewsAPIData(final String catID, final int indexID) {

        // A new client and Retrofit instance are built for every page, with 90-second connect and
        // read timeouts.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(90, TimeUnit.SECONDS)
                .connectTimeout(90, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        ConnectApi api = retrofit.create(ConnectApi.class);


        // Asks for 10 items of the category starting at indexID, limited to the listed fields; the
        // page size must match the step of 10 in onLoadMore and in the rollback below.
        Call<List<NewsApi>> call = api.getNews(catID,"id,date,link,title,content,categories,fimg_url,author_meta.display_name,ads_image.guid", "10", String.valueOf(indexID));

        isLoading = true;
        call.enqueue(new Callback<List<NewsApi>>() {
            // Retrofit delivers this on the Android main thread, so the views can be changed here.
            @Override
            public void onResponse(Call<List<NewsApi>> call, Response<List<NewsApi>> response) {
                isLoading = false;

                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);


                if (response.isSuccessful()) {

                    if (response.body().size() > 0) {

                        dataApiList.addAll(response.body());


                        // Only the first page (offset 0) creates and binds the adapter; later
                        // pages append to dataApiList and just notify the existing adapter.
                        if (indexID < 10) {

                            mAdapter = new HomeNewsAdapter(getActivity(), dataApiList);
                            mRecyclerView.setAdapter(mAdapter);
                        }

                        mAdapter.notifyDataSetChanged();
                    } else {

                        // An empty page means the category has no more items, so load-more is
                        // switched off for this view.
                        if (attacher != null) {

                            attacher.setLoadMoreEnabled(false);
                        }

                    }

                } else {
                    // The failed page is asked for again by the next load-more.
                    countIndex = indexID - 10;
                }
            }

            // Reached on a network or conversion error; for the first page indexID is 0, so
            // countIndex becomes -10 and the next load-more raises it back to 0.
            @Override
            public void onFailure(Call<List<NewsApi>> call, Throwable t) {
                isLoading = false;
                // The failed page is asked for again by the next load-more.
                countIndex = indexID - 10;
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        countIndex = 0;

    }


}
