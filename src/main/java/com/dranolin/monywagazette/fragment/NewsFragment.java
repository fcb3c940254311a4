/*
 * Builds a screen with two lists: a horizontal strip of categories and a vertical list of the
 * latest posts. onCreateView starts one asynchronous API request for each list. Tapping a post
 * opens DetailNewsActivity with that post's fields as extras. Tapping a category opens
 * NewsListActivity for that category. A DAO over NewsDb is created from the App's database helper,
 * and isNewsExist uses it to find a stored post's local id by its news id.
 */
package com.dranolin.monywagazette.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.dranolin.monywagazette.API.ApiConfig;
import com.dranolin.monywagazette.API.ConnectApi;
import com.dranolin.monywagazette.App;
import com.dranolin.monywagazette.DetailNewsActivity;
import com.dranolin.monywagazette.NewsListActivity;
import com.dranolin.monywagazette.R;
import com.dranolin.monywagazette.adapter.HeaderCategoryAdapter;
import com.dranolin.monywagazette.adapter.NewsListAdapter;
import com.dranolin.monywagazette.db.NewsDb;
import com.dranolin.monywagazette.listener.RecyclerItemClickListener;
import com.dranolin.monywagazette.model.CategoryApi;
import com.dranolin.monywagazette.model.NewsApi;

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

public class NewsFragment extends Fragment {
    RecyclerView mRecyclerView, mHeaderRecyclerView;
    NewsListAdapter mAdapter;
    /**
     * Built only when the category request succeeds; it holds the category list without its first
     * entry.
     */
    HeaderCategoryAdapter mHeaderAdapter;
    App global;
    /**
     * Stays null if createDao fails, because that exception is only printed.
     */
    private Dao<NewsDb, Integer> mNewsDao;
    /**
     * Starts empty and is replaced by the response body when the post request succeeds.
     */
    List<NewsApi> dataApiList = new ArrayList<>();
    QueryBuilder<NewsDb, Integer> mNewsQueryBuilder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.news_layout, null);
        global = (App) getActivity().getApplication();
        // The connection source comes from the helper held by the App object, so this DAO works on
        // the same database file as the rest of the app.
        ConnectionSource connectionSource = global.getDatabaseOpenHelper().getConnectionSource();
        try {
            mNewsDao = DaoManager.createDao(connectionSource, NewsDb.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mRecyclerView = rootView.findViewById(R.id.lists_recycler_view);
        mHeaderRecyclerView = rootView.findViewById(R.id.header_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Both requests start before the tap listeners are attached. Each shows its own progress
        // dialog, so two dialogs can be open until both callbacks have run.
        getNewsAPIData();
        getCategoryAPIData();
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The item's rendered title, rendered body, feature image, link, date and id (as a
                // string) are passed to DetailNewsActivity. "Status" is always 1 from this screen.
                Intent intent = new Intent(getActivity(), DetailNewsActivity.class);
                // Every extra is read from mAdapter at the tapped position. Title and Body take
                // the rendered forms of the title and content.
                intent.putExtra("Title", mAdapter.getItem(position).getTitle().getRendered());
                intent.putExtra("Body", mAdapter.getItem(position).getContent().getRendered());
                intent.putExtra("FeatureImage", mAdapter.getItem(position).getFimg_url());
                intent.putExtra("Link", mAdapter.getItem(position).getLink());
                intent.putExtra("Date", mAdapter.getItem(position).getDate());
                intent.putExtra("NewsID", String.valueOf(mAdapter.getItem(position).getId()));
                intent.putExtra("Status", 1);
                // AdsImage is added only when the post has an ads image, so the receiving activity
                // can get no such extra.
                if (mAdapter.getItem(position).getAds_image() != null) {
                    intent.putExtra("AdsImage", mAdapter.getItem(position).getAds_image().getGuid());
                }
                startActivity(intent);
            }
        }));
        // position indexes the header adapter's list, which has already lost its first category.
        // So position 0 is the second category returned.
        mHeaderRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), NewsListActivity.class);
                intent.putExtra("Category", String.valueOf(mHeaderAdapter.getItem(position).getId()));
                intent.putExtra("Title", mHeaderAdapter.getItem(position).getName());
                startActivity(intent);
            }
        }));


        return rootView;
    }

    /**
     * Makes the same category request as the grid screen: new 90-second client, fields "id,name"
     * and "100". The result feeds the horizontal header strip instead of a grid.
     */
    private void getCategoryAPIData() {

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(90, TimeUnit.SECONDS)
                .connectTimeout(90, TimeUnit.SECONDS)
                .build();

        final ProgressDialog pdialog = new ProgressDialog(getActivity());
        pdialog.setMessage("Loading...");
        pdialog.show();

        Retrofit adapter = new Retrofit.Builder()
                .baseUrl(ApiConfig.URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        ConnectApi connectApi = adapter.create(ConnectApi.class);
        Call<List<CategoryApi>> call = connectApi.getCategory("id,name", "100");
        call.enqueue(new Callback<List<CategoryApi>>() {
            @Override
            public void onResponse(Call<List<CategoryApi>> call, Response<List<CategoryApi>> response) {
                pdialog.dismiss();
                if (response.isSuccessful()) {
                    List<CategoryApi> dataApiList = response.body();
                    // the first category is not shown
                    dataApiList.remove(0);
                    mHeaderAdapter = new HeaderCategoryAdapter(getActivity(), dataApiList);
                    mHeaderRecyclerView.setAdapter(mHeaderAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<CategoryApi>> call, Throwable t) {
                pdialog.dismiss();

                Log.e("Common Size", t.getLocalizedMessage());
            }
        });

    }

    /**
     * Uses the same 90-second client setup as getCategoryAPIData. It queues one request for posts
     * and fills the vertical list when the request succeeds.
     */
    private void getNewsAPIData() {

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(90, TimeUnit.SECONDS)
                .connectTimeout(90, TimeUnit.SECONDS)
                .build();

        final ProgressDialog pdialog = new ProgressDialog(getActivity());
        pdialog.setMessage("Loading...");
        pdialog.show();

        Retrofit adapter = new Retrofit.Builder()
                .baseUrl(ApiConfig.URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        ConnectApi connectApi = adapter.create(ConnectApi.class);
        // No category: the latest posts of all categories, with the tabs' field list.
        Call<List<NewsApi>> call = connectApi.getNews(null, "id,date,link,title,content,categories,fimg_url,author_meta.display_name,ads_image.guid", "10", "0");
        call.enqueue(new Callback<List<NewsApi>>() {
            @Override
            public void onResponse(Call<List<NewsApi>> call, Response<List<NewsApi>> response) {
                // Dismissing before the status check closes the dialog for HTTP errors as well as
                // successes.
                pdialog.dismiss();
                if (response.isSuccessful()) {
                    dataApiList = response.body();
                    mAdapter = new NewsListAdapter(getActivity(), dataApiList);
                    // A new adapter is set on every success instead of updating the old one. Taps
                    // read items from whichever adapter was set last.
                    mRecyclerView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<NewsApi>> call, Throwable t) {
                pdialog.dismiss();

                // A failure is only logged, so the post list stays empty.
                Log.e("Common Size", t.getLocalizedMessage());
            }
        });

    }

    /**
     * Returns the local id of the first NewsDb row whose newsId column equals newsId. It returns 0
     * when no row matches or the query throws, so callers must read 0 as "not stored". For
     * example, news id "42" stored in row 3 gives 3.
     */
    private int isNewsExist(String newsId) {
        QueryBuilder<NewsDb, Integer> queryBuilder = mNewsDao.queryBuilder();
        // SELECT * FROM NewsDb WHERE newsId = :newsId
        try {
            // queryForFirst returns the first match or null. If duplicate rows share a newsId,
            // only the first one's id is returned.
            NewsDb newsDb = queryBuilder.where().eq("newsId", newsId).queryForFirst();
            if (newsDb != null) {
                return newsDb.getId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }


}
