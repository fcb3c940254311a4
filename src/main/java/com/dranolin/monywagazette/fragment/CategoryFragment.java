/*
 * Shows categories from the remote API in a two-column staggered grid and opens NewsListActivity
 * for the tapped one. onCreateView sets up the grid, starts the asynchronous category request and
 * attaches the tap listener, in that order. The grid's adapter is created only when a successful
 * response arrives, and the first category is dropped from it. The tap handler reads from that
 * same adapter through the shared mAdapter field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dranolin.monywagazette.API.ApiConfig;
import com.dranolin.monywagazette.API.ConnectApi;
import com.dranolin.monywagazette.NewsListActivity;
import com.dranolin.monywagazette.R;
import com.dranolin.monywagazette.adapter.NewsCategoryAdapter;
import com.dranolin.monywagazette.listener.RecyclerItemClickListener;
import com.dranolin.monywagazette.model.CategoryApi;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CategoryFragment extends Fragment {
    RecyclerView mRecyclerView;
    /**
     * Stays null until onResponse builds it from a successful category response.
     */
    NewsCategoryAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflating with a null parent attaches nothing, so the root view is returned to the
        // fragment system as-is.
        View rootView = inflater.inflate(R.layout.category_layout, null);

        mRecyclerView = rootView.findViewById(R.id.lists_recycler_view);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        getNewsAPIData();
        // position indexes the adapter's list, which has already lost its first entry. So position
        // 0 is the second category the server returned.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), NewsListActivity.class);
                // The id is sent as a string, for example id 7 becomes "7", with the category name
                // as the title.
                intent.putExtra("Category", String.valueOf(mAdapter.getItem(position).getId()));
                intent.putExtra("Title", mAdapter.getItem(position).getName());
                startActivity(intent);
            }
        }));

        return rootView;
    }
    /**
     * Each call builds a new OkHttp client with 90-second connect and read timeouts, and a new
     * Retrofit instance with a Gson converter. It then queues getCategory with the field list
     * "id,name" and "100".
     */
    private void getNewsAPIData(){

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(90, TimeUnit.SECONDS)
                .connectTimeout(90, TimeUnit.SECONDS)
                .build();

        // The dialog is shown before the request is queued and dismissed first in both callbacks.
        // So it closes on success, on an HTTP error and on a network failure.
        final ProgressDialog pdialog = new ProgressDialog(getActivity());
        pdialog.setMessage("Loading...");
        pdialog.show();

        Retrofit adapter = new Retrofit.Builder()
                .baseUrl(ApiConfig.URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        ConnectApi connectApi = adapter.create(ConnectApi.class);
        Call<List<CategoryApi>> call = connectApi.getCategory("id,name","100");
        call.enqueue(new Callback<List<CategoryApi>>() {
            @Override
            public void onResponse(Call<List<CategoryApi>> call, Response<List<CategoryApi>> response) {
                pdialog.dismiss();
                // A non-2xx response leaves the grid without an adapter and shows no message.
                if(response.isSuccessful()){
                    List<CategoryApi> dataApiList = response.body();
                    // the first category is not shown
                    dataApiList.remove(0);
                    mAdapter = new NewsCategoryAdapter(getActivity(),dataApiList);
                    // For example, a response of [A, B, C] puts only B and C in the grid.
                    mRecyclerView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<CategoryApi>> call, Throwable t) {
                pdialog.dismiss();

                // A network or parsing failure is only logged, and the grid stays empty.
                Log.e("Common Size", t.getLocalizedMessage());
            }
        });

    }

}
