/*
 * Lists the articles of the category passed to newInstance, loading them 10 at a time as the user
 * scrolls. onCreateView reads the category from the arguments, resets the offset and list, and
 * requests offset 0 through getNewsAPIData. Every response is appended to dataApiList, which the
 * HomeNewsAdapter shares: the first page creates and attaches the adapter, and later pages call
 * notifyDataSetChanged. The Mugen attacher raises countIndex by 10 for each load-more, checks
 * isLoading to avoid overlapping requests, and is disabled when a page comes back empty. A row tap
 * starts DetailNewsActivity with that article's data.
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

public class NewsTab14Fragment extends Fragment {
    RecyclerView mRecyclerView;
    /**
     * Assigned only when the first page, at offset 0, comes back with items; later pages reuse it.
     */
    HomeNewsAdapter mAdapter;
    private Dao<NewsDb, Integer> mNewsDao;
    QueryBuilder<NewsDb, Integer> mNewsQueryBuilder;
    App global;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * The category id, read from the arguments each time the view is built.
     */
    public int categoryID;
    List<NewsApi> dataApiList = new ArrayList<>();
    BaseAttacher attacher;
    /**
     * True from enqueue until that request's callback; the Mugen callbacks read it through
     * isLoading().
     */
    boolean isLoading = false;
    /**
     * Request offset: 0 for the first page, plus 10 for each load-more.
     */
    int countIndex = 0;


    public static NewsTab14Fragment newInstance(int categoryId) {
        NewsTab14Fragment fragment = new NewsTab14Fragment();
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
            // A SQLException is only printed, which leaves mNewsDao null while the rest of the
            // view is set up.
            mNewsDao = DaoManager.createDao(connectionSource, NewsDb.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        mRecyclerView = view.findViewById(R.id.lists_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        // Started here and stopped by whichever callback of the first request runs, so the
        // placeholder shows only until that page answers.
        mShimmerViewContainer.startShimmerAnimation();

        categoryID = getArguments().getInt("categoryID");
        // Because dataApiList lives as long as the fragment, it is cleared here; otherwise a
        // recreated view would request offset 0 again and show every earlier row twice.
        countIndex = 0;
        dataApiList.clear();
        //get api news and set to adapter
        getNewsAPIData(String.valueOf(categoryID), countIndex);
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(getActivity(), DetailNewsActivity.class);
                intent.putExtra("Title", mAdapter.getItem(position).getTitle().getRendered());
                intent.putExtra("Body", mAdapter.getItem(position).getContent().getRendered());
                intent.putExtra("FeatureImage", mAdapter.getItem(position).getFimg_url());
                intent.putExtra("Link", mAdapter.getItem(position).getLink());
                intent.putExtra("Date", mAdapter.getItem(position).getDate());
                intent.putExtra("NewsID", String.valueOf(mAdapter.getItem(position).getId()));
                intent.putExtra("Status", 1);
                // AdsImage is put only when the article has an ads image, so DetailNewsActivity
                // may find that extra missing.
                if (mAdapter.getItem(position).getAds_image() != null) {
                    intent.putExtra("AdsImage", mAdapter.getItem(position).getAds_image().getGuid());
                }

                startActivity(intent);
            }
        }));

        // With hasLoadedAllItems fixed at false, the attacher keeps offering load-more until
        // setLoadMoreEnabled(false) is called on an empty page.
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
                return false;
            }
        }).start();

        attacher.setLoadMoreEnabled(true);
        // An offset of 1 requests the next page once the list is scrolled to within one item of
        // its end.
        attacher.setLoadMoreOffset(1);


        return view;
    }

    /**
     * The final countIndex parameter hides the field and fixes the offset that this
     * response is checked against.
     */
    private void getNewsAPIData(String categoriesID, final int countIndex) {


        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(90, TimeUnit.SECONDS)
                .connectTimeout(90, TimeUnit.SECONDS)
                .build();
        //Creating the Retrofit client
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.URL)
                //Here we are using the GsonConverterFactory to directly convert json data to object
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        ConnectApi connectApi = retrofit.create(ConnectApi.class);
        // The field names are joined into one comma-separated string and sent as a single value,
        // together with the page size "10" and this call's offset.
        String[] fields = {"id,date,link,title,content,categories,fimg_url,author_meta.display_name,ads_image.guid"};
        Call<List<NewsApi>> call = connectApi.getNews(categoriesID, fields[0], "10", String.valueOf(countIndex));
        // Raised before the call is queued, so a scroll during the request does not fire a second
        // load-more.
        isLoading = true;
        // The call runs in the background; Retrofit on Android posts onResponse and onFailure to
        // the main thread, where touching the views is allowed.
        call.enqueue(new Callback<List<NewsApi>>() {
            @Override
            public void onResponse(@NonNull Call<List<NewsApi>> call, @NonNull Response<List<NewsApi>> response) {
                isLoading = false;
                //stop Animation
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                if (response.isSuccessful()) {

                    if (response.body().size() > 0) {
                        dataApiList.addAll(response.body());

                        // countIndex below 10 holds only for offset 0: that page builds the
                        // adapter over dataApiList (say 10 rows), and the page at offset 10 just
                        // grows the list to 20 before the notify below.
                        if (countIndex < 10) {
                            mAdapter = new HomeNewsAdapter(getActivity(), dataApiList);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A successful but empty page marks the end of the category, so the
                        // attacher stops asking for more.
                        if (attacher != null) {
                            attacher.setLoadMoreEnabled(false);
                        }
                    }


                } else {
                    // The failed page is asked for again by the next load-more.
                    NewsTab14Fragment.this.countIndex = countIndex - 10;
                }

            }

            // Called when the request fails without an HTTP response; with offset 30, for example,
            // the field drops to 20, and the next load-more raises it to 30 and asks for that page
            // again.
            @Override
            public void onFailure(@NonNull Call<List<NewsApi>> call, @NonNull Throwable t) {
                isLoading = false;
                // On failure the placeholder is hidden and the offset steps back to the failed
                // page.
                NewsTab14Fragment.this.countIndex = countIndex - 10;
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);

            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset the offset when this fragment is destroyed.
        countIndex = 0;
    }
}
