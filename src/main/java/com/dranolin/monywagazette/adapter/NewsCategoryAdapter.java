/*
 * Binds CategoryApi entries to RecyclerView rows built from news_category_item, one row per entry,
 * each showing the entry's name. The constructor builds one MMTextUtils from the context, and
 * every bind then applies its prepareSingleView to the label. getItem exposes the entry at a
 * position.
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

public class NewsCategoryAdapter extends RecyclerView.Adapter<NewsCategoryAdapter.ViewHolder> {
    Context mContext;

    private List<CategoryApi> itemlist;
    /**
     * This field refers to the same list object as itemlist, not a copy.
     */
    List<CategoryApi> originalList;
    MMTextUtils mmTextUtils;
    ProgressDialog dialog;

    public CategoryApi getItem(int position) {
        return itemlist.get(position);
    }


    public NewsCategoryAdapter(Context context, List<CategoryApi> itemlist) {
        this.mContext = context;
        this.itemlist = itemlist;
        this.originalList = itemlist;
        mmTextUtils = new MMTextUtils(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.news_category_item, parent, false);

        // The nested ViewHolder keeps the row root, and onBindViewHolder finds textLabel inside
        // it.
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        View itemView = holder.mView;
        TextView tv = itemView.findViewById(R.id.textLabel);
        tv.setText(itemlist.get(position).getName());
        // Unlike HeaderCategoryAdapter, this calls prepareSingleView rather than
        // prepareUnicodeView on the name.
        mmTextUtils.prepareSingleView(itemlist.get(position).getName(),tv);
    }


    @Override
    public int getItemCount() {
        return itemlist.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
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
