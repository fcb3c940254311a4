/*
 * Binds a list of plain strings to menuitem rows, setting each string on the row's textLabel view.
 * The adapter is typed on TempNewsListAdapter.ViewHolder, so the holders it creates and binds are
 * of that class, and their mView field gives the row root. One MMTextUtils created in the
 * constructor formats every label.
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
import com.dranolin.monywagazette.TempNewsListAdapter;
import com.dranolin.monywagazette.util.MMTextUtils;

import java.util.List;

/**
 * Because of this type parameter, the nested ViewHolder declared below is not the class used for
 * binding.
 */
public class MenuItemAdapter extends RecyclerView.Adapter<TempNewsListAdapter.ViewHolder> {
    Context mContext;

    private List<String> itemlist;
    /**
     * This field refers to the same list as itemlist, not a copy.
     */
    List<String> originalList;
    MMTextUtils mmTextUtils;
    ProgressDialog dialog;

    public String getItem(int position) {
        return itemlist.get(position);
    }


    public MenuItemAdapter(Context context, List<String> itemlist) {
        this.mContext = context;
        this.itemlist = itemlist;
        this.originalList = itemlist;
        mmTextUtils = new MMTextUtils(mContext);
    }

    @Override
    public TempNewsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.menuitem, parent, false);

        // The holder built here must expose mView, which onBindViewHolder reads.
        return new TempNewsListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TempNewsListAdapter.ViewHolder holder, final int position) {
        View itemView = holder.mView;
        TextView tv = itemView.findViewById(R.id.textLabel);
        tv.setText(itemlist.get(position));
        // The text is set before prepareUnicodeView receives the same string and view.
        mmTextUtils.prepareUnicodeView(itemlist.get(position), tv);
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
