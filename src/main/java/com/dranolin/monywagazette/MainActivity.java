/*
 * The start screen: a pager of category tabs that four buttons can cover with other screens.
 * onCreate wires the buttons and a back-stack listener, then asks the site for its categories. On
 * a successful answer the CategoriesDb table is replaced with the result. On success, on a
 * non-success status and on failure alike, the tabs are then built from whatever the table holds.
 * The tabs therefore come from the table, not straight from the answer, so categories stored by an
 * earlier run still show when the site can't be reached.
 */
package com.dranolin.monywagazette;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.dranolin.monywagazette.API.ApiConfig;
import com.dranolin.monywagazette.API.ConnectApi;
import com.dranolin.monywagazette.adapter.TabsPagerAdapter;
import com.dranolin.monywagazette.db.CategoriesDb;
import com.dranolin.monywagazette.fragment.CategoryFragment;
import com.dranolin.monywagazette.fragment.MenuFragment;
import com.dranolin.monywagazette.fragment.NewsFragment;
import com.dranolin.monywagazette.fragment.SaveNewsFragment;
import com.dranolin.monywagazette.model.CategoryApi;

import java.sql.SQLException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The start: one tab per category of the site, kept in the CategoriesDb table so that the tabs
 * show without the site too. Its buttons show the other screens in place of the tabs.
 */
public class MainActivity extends FragmentActivity {
    ViewPager mPager;
    private Dao<CategoriesDb, Integer> mCategoriesDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mPager = findViewById(R.id.pager);
        try {
            mCategoriesDao = DaoManager.createDao(((App) getApplication()).getDatabaseOpenHelper().getConnectionSource(), CategoriesDb.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // One listener serves all four buttons and picks the screen by view id; any id other than
        // latest, categories or saved opens the menu, and that branch covers the menu button.
        View.OnClickListener screenButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.latest) {
                    showScreen(new NewsFragment());
                } else if (v.getId() == R.id.categories) {
                    showScreen(new CategoryFragment());
                } else if (v.getId() == R.id.saved) {
                    showScreen(new SaveNewsFragment());
                } else {
                    showScreen(new MenuFragment());
                }
            }
        };
        findViewById(R.id.latest).setOnClickListener(screenButton);
        findViewById(R.id.categories).setOnClickListener(screenButton);
        findViewById(R.id.saved).setOnClickListener(screenButton);
        findViewById(R.id.menu).setOnClickListener(screenButton);
        // The tabs show again when Back has taken the last screen away.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Each showScreen adds one entry, so the pager hides as soon as any screen is
                // shown and shows again only when the count is back at zero.
                mPager.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        getCategoryAPIData();
    }

    /**
     * Shows the screen in place of the tabs; Back returns to them.
     */
    public void showScreen(Fragment screen) {
        // replace into R.id.content drops the screen shown there, while addToBackStack keeps the
        // step so Back undoes it; after two screens in a row, Back twice returns to the tabs.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, screen).addToBackStack(null).commit();
    }

    private void getCategoryAPIData() {
        // Built on each call from ApiConfig.URL as it is at that moment, so a value set before the
        // activity starts is the one used.
        Retrofit adapter = new Retrofit.Builder()
                .baseUrl(ApiConfig.URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // The same request as the category grid; when it fails the categories stored before show.
        Call<List<CategoryApi>> call = adapter.create(ConnectApi.class).getCategory("id,name", "100");
        // enqueue sends the request off the main thread, and Retrofit on Android calls back on the
        // main thread, so the DAO and pager work below runs there.
        call.enqueue(new Callback<List<CategoryApi>>() {
            @Override
            public void onResponse(Call<List<CategoryApi>> call, Response<List<CategoryApi>> response) {
                if (response.isSuccessful()) {
                    List<CategoryApi> dataApiList = response.body();
                    // the first category is not shown
                    dataApiList.remove(0);
                    storeCategories(dataApiList);
                }
                // A non-success status leaves the table untouched, so the categories stored last
                // are the ones shown.
                showTabs();
            }

            @Override
            public void onFailure(Call<List<CategoryApi>> call, Throwable t) {
                Log.e("Categories", t.getLocalizedMessage());
                showTabs();
            }
        });
    }

    private void storeCategories(List<CategoryApi> categories) {
        try {
            // All old rows go before the new ones are written, so categories dropped on the site
            // don't linger; if a create throws, the table keeps only the rows written before it.
            mCategoriesDao.deleteBuilder().delete();
            for (CategoryApi category : categories) {
                mCategoriesDao.create(new CategoriesDb(category.getId(), category.getName()));
            }
        } catch (SQLException e) {
            Log.e("Categories", "SQL exception", e);
        }
    }

    private void showTabs() {
        try {
            // A new adapter is made on each call over every row the table holds; TabsPagerAdapter
            // makes one tab from each row.
            mPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), mCategoriesDao.queryForAll()));
        } catch (SQLException e) {
            Log.e("Categories", "SQL exception", e);
        }
    }
}
