/*
 * Shows one category's news as an endlessly scrolling list, fetched ten items at a time through
 * Retrofit and opened in a detail screen on tap. onCreateView reads the category that newInstance
 * stored in the arguments, resets the paging state and requests the first page. It then attaches a
 * Mugen scroll listener whose onLoadMore advances countIndex by 10 and requests the next page.
 * getNewsAPIData's callbacks share isLoading, countIndex, dataApiList and mAdapter with that
 * listener: the flag holds back overlapping loads, the list grows with each page, and an empty
 * page switches further loading off. The adapter exists only after the first non-empty page
 * arrives.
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

public class NewsTab10Fragment extends Fragment {

    RecyclerView mRecyclerView;
    HomeNewsAdapter mAdapter;
    /**
     * Holds every page received so far, in request order; the first successful page hands this
     * same list to HomeNewsAdapter, and later pages are appended here before the adapter is
     * notified.
     */
    List<NewsApi> dataApiList = new ArrayList<>();
    BaseAttacher attacher;

    private Dao<NewsDb, Integer> mNewsDao;
    QueryBuilder<NewsDb, Integer> mNewsQueryBuilder;
    App global;

    public int categoryID;
    /**
     * Set just before a request is queued and cleared in both callbacks, so the scroll listener's
     * isLoading check holds back another page while one is still running.
     */
    boolean isLoading = false;

    /**
     * Offset of the last requested page, stepping 0, 10, 20 and so on; the callbacks step it back
     * by 10 when that page fails.
     */
    int countIndex;
    private ShimmerFrameLayout mShimmerViewContainer;

    /**
     * Stores the category in the arguments bundle under "categoryID", the key onCreateView reads
     * it back from.
     */
    public static NewsTab10Fragment newInstance(int id_category) {
        NewsTab10Fragment fragment = new NewsTab10Fragment();
        Bundle args = new Bundle();
        args.putInt("categoryID", id_category);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news_tablist,null);

        global = (App) getActivity().getApplication();
        ConnectionSource connection = global.getDatabaseOpenHelper().getConnectionSource();
        try {
            mNewsDao = DaoManager.createDao(connection, NewsDb.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        mRecyclerView = v.findViewById(R.id.lists_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //Shimmer Object
        mShimmerViewContainer = v.findViewById(R.id.shimmer_view_container);
        // The shimmer runs until the first request answers or fails; both callbacks stop it and
        // hide its container.
        mShimmerViewContainer.startShimmerAnimation();

        // Paging restarts from offset 0 with an empty list each time the view is built, so a
        // rebuilt view does not append to items left from an earlier one.
        categoryID = getArguments().getInt("categoryID");
        countIndex = 0;
        dataApiList.clear();
        getNewsAPIData( String.valueOf(categoryID), countIndex );

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                Intent article = new Intent(getActivity(), DetailNewsActivity.class);
                // Each extra is read from the adapter item at the tapped position, and "Status" is
                // always 1 here.
                article.putExtra( "Title", mAdapter.getItem( position ).getTitle().getRendered() );
                article.putExtra( "Body", mAdapter.getItem( position ).getContent().getRendered() );
                article.putExtra( "FeatureImage", mAdapter.getItem( position ).getFimg_url());
                article.putExtra( "Link", mAdapter.getItem( position ).getLink());
                article.putExtra( "Date", mAdapter.getItem( position ).getDate() );
                article.putExtra( "NewsID", String.valueOf(mAdapter.getItem( position ).getId()) );
                article.putExtra( "Status", 1 );
                // AdsImage is added only when the item has an ad image, so the detail screen may
                // receive no such extra.
                if( mAdapter.getItem( position ).getAds_image() != null) {
                    article.putExtra("AdsImage", mAdapter.getItem( position ).getAds_image().getGuid());
                }
                startActivity( article );
            }
        }));

        attacher = Mugen.with(mRecyclerView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                // This is called when you need to load more data
                countIndex = countIndex + 10;
                // Example: after the first page countIndex is 0, so the first load-more requests
                // offset 10 and the next one 20.
                getNewsAPIData( String.valueOf(categoryID), countIndex );
            }

            @Override
            public boolean isLoading() {
                // Reports whether a request is still running
                return isLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Always false, so paging stops only when an empty page disables load-more in
                // onResponse.
                return false;
            }
        }).start();
        attacher.setLoadMoreEnabled(true);
        attacher.setLoadMoreOffset(1);
        return v;
    }

    /**
     * Builds a new OkHttp client with 90-second read and connect timeouts and a new Retrofit
     * instance on every call, then queues the request; results arrive only through the callbacks
     * below.
     */
    private void getNewsAPIData( String categoryID, final int index ) {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(90, TimeUnit.SECONDS)
                .connectTimeout(90, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        ConnectApi API = retrofit.create(ConnectApi.class);
        String fields = "id,date,link,title,content,categories,fimg_url,author_meta.display_name,ads_image.guid";

        // The "10" matches the step of 10 that onLoadMore adds to countIndex, and index is sent as
        // a string.
        Call call = API.getNews( categoryID, fields, "10", String.valueOf(index) );

        // Must be set before enqueue so that a scroll during the request cannot start a second
        // load.
        isLoading = true;
        call.enqueue(new Callback<List<NewsApi>>() {
            @Override
            public void onResponse(Call<List<NewsApi>> call, Response<List<NewsApi>> response) {
                // Retrofit on Android runs these callbacks on the main thread, so views can be
                // updated here directly.
                isLoading = false;
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                // A non-2xx response and a network failure both roll countIndex back by 10: if
                // offset 20 fails it becomes 10, and the next onLoadMore asks for 20 again; if the
                // first page fails it becomes -10, so load-more retries offset 0.
                if(response.isSuccessful()) {
                    // A successful empty page means no more items, so the else branch turns
                    // load-more off until the view is built again, because hasLoadedAllItems never
                    // does.
                    if (response.body().size() > 0) {
                        dataApiList.addAll(response.body());

                        // The first page creates the adapter
                        if (index < 10) {
                            // index is 0 only on the first page, so the adapter is built once on
                            // the shared list; later pages just notify it.
                            mAdapter = new HomeNewsAdapter(getActivity(), dataApiList);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                        mAdapter.notifyDataSetChanged();
                    }else{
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
                // The failed page is asked for again by the next load-more.
                countIndex = index - 10;
                // Clears the flag and hides the shimmer just as onResponse does, so load-more can
                // fire again.
                isLoading = false;
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the paging offset; onCreateView also sets it to 0 before its first request.
        countIndex = 0;
    }
}
