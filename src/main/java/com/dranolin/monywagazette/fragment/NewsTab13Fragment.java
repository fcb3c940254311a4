/*
 * Shows one news category as an endlessly scrolling list. The category id given to newInstance
 * travels through the fragment arguments to onCreateView, which asks getNewsAPIData for the first
 * page of 10 items. Each page is appended to the shared dataApiList: the first page creates the
 * HomeNewsAdapter over that list, and later pages only notify it. A Mugen attacher asks for the
 * next offset when the list nears its end, held back by the isLoading flag, and an empty page
 * turns further loading off. Tapping a row opens DetailNewsActivity with that article's fields as
 * extras.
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

public class NewsTab13Fragment extends Fragment {
    RecyclerView mRecyclerView;
    /**
     * Stays null until a response for offset 0 arrives with at least one item.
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
    /**
     * The adapter holds this same list, so appending to it and then notifying is enough to show
     * new rows.
     */
    List<NewsApi> dataApiList = new ArrayList<>();
    BaseAttacher attacher;
    boolean isLoading = false;
    /**
     * Offset of the latest request, stepped by 10. It is reset to 0 on create and on
     * destroy.
     */
    int countIndex = 0;


    public static NewsTab13Fragment newInstance(int categoryId) {
        NewsTab13Fragment fragment = new NewsTab13Fragment();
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
            // If building the ORMLite DAO throws, the stack trace is printed, mNewsDao stays null
            // and the view is still built.
            mNewsDao = DaoManager.createDao(connectionSource, NewsDb.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        mRecyclerView = view.findViewById(R.id.lists_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        // The shimmer placeholder keeps running until the first request's callback stops and hides
        // it, on success or failure.
        mShimmerViewContainer.startShimmerAnimation();

        categoryID = getArguments().getInt("categoryID");
        // Offset and list are reset before the first request, so a rebuilt view on the same
        // fragment instance starts again at offset 0 without the rows it loaded before.
        countIndex = 0;
        dataApiList.clear();
        getNewsAPIData(String.valueOf(categoryID), countIndex);

        // Each tap reads the article at the tapped position from the adapter and copies its fields
        // into the intent, with the id sent as a string and Status always 1.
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
                if (mAdapter.getItem(position).getAds_image() != null) {
                    intent.putExtra("AdsImage", mAdapter.getItem(position).getAds_image().getGuid());
                }

                startActivity(intent);
            }
        }));

        // Mugen calls onLoadMore only while isLoading is false, and hasLoadedAllItems always
        // answers false, so loading stops only when an empty page disables the attacher.
        attacher = Mugen.with(mRecyclerView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                // The step matches the page size of "10": the first load-more asks for offset 10,
                // the next for 20.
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
     * countIndex here is this request's offset and shadows the field, so the callback sees
     * the value it was sent with.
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
        String[] fields = {"id,date,link,title,content,categories,fimg_url,author_meta.display_name,ads_image.guid"};
        Call<List<NewsApi>> call = connectApi.getNews(categoriesID, fields[0], "10", String.valueOf(countIndex));
        // Set before enqueue so that Mugen cannot start another request while this one is still
        // pending.
        isLoading = true;
        // enqueue returns at once; on Android, Retrofit delivers these callbacks on the main
        // thread, so they can change the views directly.
        call.enqueue(new Callback<List<NewsApi>>() {
            @Override
            public void onResponse(@NonNull Call<List<NewsApi>> call, @NonNull Response<List<NewsApi>> response) {
                isLoading = false;
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (response.body().size() > 0) {
                        dataApiList.addAll(response.body());

                        // Only the offset-0 page has countIndex below 10, so the adapter is
                        // created once per view: offset 0 creates it with 10 rows, then offset 10
                        // grows the same list to 20 and only notifies.
                        if (countIndex < 10) {
                            mAdapter = new HomeNewsAdapter(getActivity(), dataApiList);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page means nothing is left at this offset, so the attacher
                        // stops calling onLoadMore.
                        if (attacher != null) {
                            attacher.setLoadMoreEnabled(false);
                        }
                    }

                } else {
                    // The failed page is asked for again by the next load-more.
                    NewsTab13Fragment.this.countIndex = countIndex - 10;
                }

            }

            // Runs when no HTTP response arrives, for example after the 90-second timeout: a
            // failed offset 20 sets the field to 10, and the next onLoadMore adds 10 and asks for
            // 20 again.
            @Override
            public void onFailure(@NonNull Call<List<NewsApi>> call, @NonNull Throwable t) {
                isLoading = false;
                // A failure hides the placeholder and steps countIndex back to the failed page.
                NewsTab13Fragment.this.countIndex = countIndex - 10;
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);

            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clear the offset when this fragment is destroyed.
        countIndex = 0;
    }
}
