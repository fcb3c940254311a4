/*
 * Loads the news articles of one category into a RecyclerView, page by page, while the user
 * scrolls. The category id set by newInstance is read back in onCreateView, which clears earlier
 * state and fetches offset 0 with getNewsAPIData. Results go into dataApiList, which the
 * HomeNewsAdapter created for the first page also shows, so later pages are appended and only
 * notified. Mugen drives the paging: each load-more adds 10 to countIndex, the isLoading flag
 * keeps requests from overlapping, and an empty page disables it. Tapping an article opens
 * DetailNewsActivity with its fields.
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

public class NewsTab2Fragment extends Fragment {
    RecyclerView mRecyclerView;
    /**
     * Null until the first non-empty page at offset 0 comes back; the click listener reads items
     * through it.
     */
    HomeNewsAdapter mAdapter;
    private Dao<NewsDb, Integer> mNewsDao;
    QueryBuilder<NewsDb, Integer> mNewsQueryBuilder;
    App global;


    /**
     * The category id, read from the arguments each time the view is built.
     */
    public int categoryID;
    /**
     * Shared with the adapter, which shows every page appended here once it is notified.
     */
    List<NewsApi> dataApiList = new ArrayList<>();
    BaseAttacher attacher;
    boolean isLoading = false;
    /**
     * Offset of the latest request. Each load-more advances it by 10.
     */
    int countIndex = 0;
    private ShimmerFrameLayout mShimmerViewContainer;


    public static NewsTab2Fragment newInstance(int categoryId) {
        NewsTab2Fragment fragment = new NewsTab2Fragment();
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
            // The DAO comes from the application's ORMLite connection source; if creating it
            // throws, the error is printed and mNewsDao stays null.
            mNewsDao = DaoManager.createDao(connectionSource, NewsDb.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        mRecyclerView = view.findViewById(R.id.lists_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        // Runs until the first page's callback, either one, stops the animation and sets the
        // container to GONE.
        mShimmerViewContainer.startShimmerAnimation();

        categoryID = getArguments().getInt("categoryID");
        // The fragment instance and its list outlive the view, so both are reset here; the new
        // view then starts at offset 0 with no rows left from before.
        countIndex = 0;
        dataApiList.clear();
        getNewsAPIData(String.valueOf(categoryID), countIndex);

        // Item taps are caught by RecyclerItemClickListener, which hands over the adapter position
        // used below to look up the article.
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
                // The AdsImage extra is optional and is added only when the article has an ads
                // image.
                if (mAdapter.getItem(position).getAds_image() != null) {
                    intent.putExtra("AdsImage", mAdapter.getItem(position).getAds_image().getGuid());
                }

                startActivity(intent);
            }
        }));

        // isLoading() lets Mugen skip load-more while a request is pending, and because
        // hasLoadedAllItems() always returns false, only an empty page ends the paging.
        attacher = Mugen.with(mRecyclerView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                // Offsets grow in steps of 10 to match the page size: 10, 20, 30 and so on.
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
        attacher.setLoadMoreOffset(1);


        return view;
    }

    /**
     * The countIndex parameter shadows the field, and each callback checks the offset it
     * was sent with.
     */
    private void getNewsAPIData(String categoriesID, final int countIndex) {


        // Each call builds its own OkHttp client, with 90-second connect and read timeouts, and
        // its own Retrofit instance with a Gson converter.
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
        String[] fields = {"id,date,link,title,content,categories,fimg_url,author_meta.display_name,ads_image.guid"};
        Call<List<NewsApi>> call = connectApi.getNews(categoriesID, fields[0], "10", String.valueOf(countIndex));
        // Set just before queuing the call and cleared in both callbacks, so at most one page
        // request is pending at a time.
        isLoading = true;
        call.enqueue(new Callback<List<NewsApi>>() {
            @Override
            public void onResponse(@NonNull Call<List<NewsApi>> call, @NonNull Response<List<NewsApi>> response) {
                isLoading = false;
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (response.body().size() > 0) {
                        dataApiList.addAll(response.body());

                        // Only the page at offset 0 has countIndex below 10, so it creates and
                        // attaches the adapter; with 10 rows from offset 0, the page at offset 10
                        // makes the list 20 rows and only triggers the notify below.
                        if (countIndex < 10) {
                            mAdapter = new HomeNewsAdapter(getActivity(), dataApiList);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page ends the category, so the attacher is told to stop loading
                        // more.
                        if (attacher != null) {
                            attacher.setLoadMoreEnabled(false);
                        }
                    }

                } else {
                    // The failed page is asked for again by the next load-more.
                    NewsTab2Fragment.this.countIndex = countIndex - 10;
                }

            }

            // Called on errors without an HTTP response: if offset 10 fails, the field returns to
            // 0, and the next load-more asks for offset 10 again.
            @Override
            public void onFailure(@NonNull Call<List<NewsApi>> call, @NonNull Throwable t) {
                isLoading = false;
                // The placeholder is hidden on failure too, and the offset steps back to the failed
                // page.
                NewsTab2Fragment.this.countIndex = countIndex - 10;
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);

            }
        });

    }


    /**
     * Runs when the fragment itself is destroyed, not just its view; onCreateView resets the
     * offset on its own too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset the offset when this fragment is destroyed.
        countIndex = 0;
    }
}
