/*
 * Supplies a view pager with one fragment per category record. The list given to the constructor
 * sets the page count and the page titles. getItem picks a fragment class by position and passes
 * it that category's id. Positions 0 to 12 each get their own class, and every later position
 * shares the last one. All three overrides read dataList by position, so the list's order decides
 * which category each page shows.
 */
package com.dranolin.monywagazette.adapter;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dranolin.monywagazette.db.CategoriesDb;
import com.dranolin.monywagazette.fragment.NewsTab10Fragment;
import com.dranolin.monywagazette.fragment.NewsTab11Fragment;
import com.dranolin.monywagazette.fragment.NewsTab12Fragment;
import com.dranolin.monywagazette.fragment.NewsTab13Fragment;
import com.dranolin.monywagazette.fragment.NewsTab14Fragment;
import com.dranolin.monywagazette.fragment.NewsTab2Fragment;
import com.dranolin.monywagazette.fragment.NewsTab3Fragment;
import com.dranolin.monywagazette.fragment.NewsTab4Fragment;
import com.dranolin.monywagazette.fragment.NewsTab5Fragment;
import com.dranolin.monywagazette.fragment.NewsTab6Fragment;
import com.dranolin.monywagazette.fragment.NewsTab7Fragment;
import com.dranolin.monywagazette.fragment.NewsTab8Fragment;
import com.dranolin.monywagazette.fragment.NewsTab9Fragment;
import com.dranolin.monywagazette.fragment.NewsTabFragment;

import java.util.ArrayList;
import java.util.List;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    /**
     * The empty list is replaced by the constructor's argument, so the adapter holds the caller's
     * list object, not a copy.
     */
    List<CategoriesDb> dataList = new ArrayList<>();

    public TabsPagerAdapter(FragmentManager fragmentManager, List<CategoriesDb> dataList) {
        super(fragmentManager);
        this.dataList = dataList;
    }

    @Override
    public Fragment getItem(int i) {
        Log.e("CommonFUCK ",""+i);
        if(i==0)
            return NewsTabFragment.newInstance(dataList.get(i).getCategoryId());
        else if(i==1)
            return NewsTab2Fragment.newInstance(dataList.get(i).getCategoryId());
        else if(i==2)
            return NewsTab3Fragment.newInstance(dataList.get(i).getCategoryId());
        else if(i==3)
            return NewsTab4Fragment.newInstance(dataList.get(i).getCategoryId());
        else if(i==4)
            return NewsTab5Fragment.newInstance(dataList.get(i).getCategoryId());
        else if(i==5)
            return NewsTab6Fragment.newInstance(dataList.get(i).getCategoryId());
        else if(i==6)
            return NewsTab7Fragment.newInstance(dataList.get(i).getCategoryId());
        else if(i==7)
            return NewsTab8Fragment.newInstance(dataList.get(i).getCategoryId());
        else if(i==8)
            return NewsTab9Fragment.newInstance(dataList.get(i).getCategoryId());
        else if(i==9)
            return NewsTab10Fragment.newInstance(dataList.get(i).getCategoryId());
        else if(i==10)
            return NewsTab11Fragment.newInstance(dataList.get(i).getCategoryId());
        else if(i==11)
            return NewsTab12Fragment.newInstance(dataList.get(i).getCategoryId());
        else if(i==12)
            return NewsTab13Fragment.newInstance(dataList.get(i).getCategoryId());
        else
            return NewsTab14Fragment.newInstance(dataList.get(i).getCategoryId());
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return " "+dataList.get(position).getName();
    }
}
