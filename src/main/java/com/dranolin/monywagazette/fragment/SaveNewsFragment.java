/*
 * Lists the news items marked as saved, read from the local ORMLite database instead of the
 * network. onCreateView creates the NewsDb DAO, then setTempData queries the rows whose favStatus
 * column is "1" and binds them to a SaveNewsListAdapter. A tap on a row opens NewsDetailActivity
 * with that row's fields and hands over its image list through the static
 * TempImage.cacheImageList. The query runs only when the view is created, so rows changed later
 * show up only after the view is built again.
 */
package com.dranolin.monywagazette.fragment;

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
import com.dranolin.monywagazette.App;
import com.dranolin.monywagazette.NewsDetailActivity;
import com.dranolin.monywagazette.R;
import com.dranolin.monywagazette.adapter.SaveNewsListAdapter;
import com.dranolin.monywagazette.db.NewsDb;
import com.dranolin.monywagazette.listener.RecyclerItemClickListener;
import com.dranolin.monywagazette.util.TempImage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SaveNewsFragment extends Fragment {

    RecyclerView mRecyclerView;
    SaveNewsListAdapter mAdapter;
    App global;

    private Dao<NewsDb, Integer> mNewsDao;
    QueryBuilder<NewsDb, Integer> mNewsQueryBuilder;

    public SaveNewsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View layoutView = inflater.inflate(R.layout.savenewslist, null);

        mRecyclerView = layoutView.findViewById(R.id.lists_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        global = (App) getActivity().getApplication();

        ConnectionSource connectionSource = global.getDatabaseOpenHelper().getConnectionSource();

        try {
            mNewsDao = DaoManager.createDao(connectionSource, NewsDb.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Must come after the DAO is created, since the query goes through mNewsDao.
        setTempData();

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {

            public void onItemClick(View view, int position) {

                Intent singleNewsIntent = new Intent(getActivity(), NewsDetailActivity.class);
                singleNewsIntent.putExtra("Title", mAdapter.getItem(position).getTitle());
                singleNewsIntent.putExtra("Body", mAdapter.getItem(position).getContent());
                singleNewsIntent.putExtra("VideoPath", mAdapter.getItem(position).getVideoURL());
                singleNewsIntent.putExtra("Date", mAdapter.getItem(position).getDate());
                singleNewsIntent.putExtra("NewsID", String.valueOf(mAdapter.getItem(position).getId()));
                // Every item opened from this list is sent with Status 1.
                singleNewsIntent.putExtra("Status", 1);
                // The image list travels not in the intent but in the static
                // TempImage.cacheImageList, set just before the activity starts and overwritten on
                // each tap.
                TempImage.cacheImageList = mAdapter.getItem(position).getImage().getImage();


                startActivity(singleNewsIntent);

            }
        }));


        return layoutView;
    }

    private void setTempData() {
        List<NewsDb> savedNews = new ArrayList<>();
        try {
            savedNews.clear();
            // Compares favStatus with the string "1"; rows with any other value, including null,
            // are left out.
            savedNews.addAll(mNewsDao.queryBuilder().where().eq("favStatus", "1").query());

            mAdapter = new SaveNewsListAdapter(getActivity(), savedNews);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } catch (SQLException e) {
            // On a query failure the error is logged and no adapter is set, so the list stays
            // empty.
            Log.e("Tab", "SQL exception", e);

        }
    }

}
