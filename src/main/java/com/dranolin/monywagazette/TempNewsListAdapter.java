package com.dranolin.monywagazette;

import android.view.View;

import com.dranolin.monywagazette.adapter.NewsDbListAdapter;

/**
 * The row holder that SaveNewsListAdapter and MenuItemAdapter share: the adapters' own holder, the
 * row's view in mView.
 */
public class TempNewsListAdapter {
    public static class ViewHolder extends NewsDbListAdapter.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }
}
