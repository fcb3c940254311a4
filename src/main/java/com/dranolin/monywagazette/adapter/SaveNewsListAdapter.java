/*
 * Lists saved NewsDb records in save_newsitem rows. Each row shows an HTML-rendered title, the
 * poster name, the stored date string and the first stored image. The holders are
 * TempNewsListAdapter.ViewHolder, and their mView field gives the row root where the child views
 * are looked up. One MMTextUtils made in the constructor formats the title and poster labels.
 */
package com.dranolin.monywagazette.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranolin.monywagazette.R;
import com.dranolin.monywagazette.TempNewsListAdapter;
import com.dranolin.monywagazette.db.NewsDb;
import com.dranolin.monywagazette.util.MMTextUtils;
import com.dranolin.monywagazette.util.Utility;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Because of this type parameter, the nested ViewHolder below is not the class that gets created
 * or bound.
 */
public class SaveNewsListAdapter extends RecyclerView.Adapter<TempNewsListAdapter.ViewHolder> {
    Context mContext;

    private List<NewsDb> itemlist;
    /**
     * This field refers to the same list object as itemlist, not a copy.
     */
    List<NewsDb> originalList;
    MMTextUtils mmTextUtils;
    ProgressDialog dialog;

    public NewsDb getItem(int position) {
        return itemlist.get(position);
    }


    public SaveNewsListAdapter(Context context, List<NewsDb> itemlist) {
        this.mContext = context;
        this.itemlist = itemlist;
        this.originalList = itemlist;
        mmTextUtils = new MMTextUtils(mContext);
    }

    @Override
    public TempNewsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.save_newsitem, parent, false);

        // save_newsitem must contain the ids title, bypost, timestamp and thumbnail that
        // onBindViewHolder looks up.
        return new TempNewsListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TempNewsListAdapter.ViewHolder holder, final int position) {
        View itemView = holder.mView;
        TextView title = itemView.findViewById(R.id.title);
        TextView bypost = itemView.findViewById(R.id.bypost);
        TextView timestamp = itemView.findViewById(R.id.timestamp);
        ImageView img = itemView.findViewById(R.id.thumbnail);
        // From API 24 (N) the legacy flag is passed to fromHtml; older versions use the
        // one-argument form. Utility.replaceLabel runs before parsing, and a single space is
        // prepended.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            title.setText(" " + Html.fromHtml(Utility.replaceLabel(itemlist.get(position).getTitle()), Html.FROM_HTML_MODE_LEGACY));
        } else {
            title.setText(" " + Html.fromHtml(Utility.replaceLabel(itemlist.get(position).getTitle())));
        }
        // This receives the unprocessed stored title, not the Spanned text set above.
        mmTextUtils.prepareSingleView(itemlist.get(position).getTitle(), title);
        bypost.setText(itemlist.get(position).getPostby());
        // The poster name goes to prepareUnicodeView after setText.
        mmTextUtils.prepareUnicodeView(itemlist.get(position).getPostby(), bypost);
        // The date is shown exactly as stored, without the Utility.getShowDateFormat step that
        // NewsDbListAdapter applies.
        timestamp.setText(itemlist.get(position).getDate());
        // Loads only the first stored image. An empty list throws
        // IndexOutOfBoundsException.
        Picasso.get().load(itemlist.get(position).getImage().getImage().get(0)).into(img);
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
