/*
 * Binds CategoryApi entries to RecyclerView rows, one category_item row per entry, each showing
 * the entry's name. One MMTextUtils built from the context in the constructor is reused for every
 * bind. getItem exposes the entry behind a position.
 */
package com.dranolin.monywagazette.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranolin.monywagazette.R;
import com.dranolin.monywagazette.model.CategoryApi;
import com.dranolin.monywagazette.util.MMTextUtils;

import java.util.List;

public class HeaderCategoryAdapter extends RecyclerView.Adapter<HeaderCategoryAdapter.ViewHolder> {
    Context mContext;

    private List<CategoryApi> itemlist;
    /**
     * This field holds the same list object as itemlist, not a copy, so changes the caller makes
     * to that list appear through both fields.
     */
    List<CategoryApi> originalList;
    MMTextUtils mmTextUtils;
    ProgressDialog dialog;

    public CategoryApi getItem(int position) {
        return itemlist.get(position);
    }


    public HeaderCategoryAdapter(Context context, List<CategoryApi> itemlist) {
        this.mContext = context;
        this.itemlist = itemlist;
        this.originalList = itemlist;
        // The object is created once per adapter because every onBindViewHolder call reuses it.
        mmTextUtils = new MMTextUtils(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.category_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        View itemView = holder.mView;
        TextView tv = itemView.findViewById(R.id.textLabel);
        // The name is set first. prepareUnicodeView then receives the same string together with
        // the TextView.
        tv.setText(itemlist.get(position).getName());
        mmTextUtils.prepareUnicodeView(itemlist.get(position).getName(), tv);
    }


    @Override
    public int getItemCount() {
        return itemlist.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the row's root view. onBindViewHolder looks up the label from it on every bind.
         */
        public View mView;

        public ViewHolder(View v) {
            super(v);
            mView = v;
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
