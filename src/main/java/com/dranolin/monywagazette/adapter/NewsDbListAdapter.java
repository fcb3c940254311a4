/*
 * Lists stored NewsDb records in newsitem rows. Each row shows an HTML-rendered title, the poster
 * name, a formatted date and the record's first image. All rows share one layout and one view
 * type. Bind order matters only per view: each TextView gets its text first and is then passed to
 * MMTextUtils with the same string.
 */
package com.dranolin.monywagazette.adapter;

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
import com.dranolin.monywagazette.db.NewsDb;
import com.dranolin.monywagazette.util.MMTextUtils;
import com.dranolin.monywagazette.util.Utility;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsDbListAdapter extends RecyclerView.Adapter<NewsDbListAdapter.ViewHolder> {
    Context mContext;

    private List<NewsDb> itemlist;
    /**
     * This field refers to the same list object as itemlist, not a copy.
     */
    List<NewsDb> originalList;
    MMTextUtils mmTextUtils;

    public NewsDb getItem(int position) {
        return itemlist.get(position);
    }


    public NewsDbListAdapter(Context context, List<NewsDb> itemlist) {
        this.mContext = context;
        this.itemlist = itemlist;
        this.originalList = itemlist;
        mmTextUtils = new MMTextUtils(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.newsitem, parent, false);

        // The single layout means every row must contain the ids title, bypost, timestamp and
        // thumbnail.
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        View itemView = holder.mView;
        TextView title = itemView.findViewById(R.id.title);
        TextView bypost = itemView.findViewById(R.id.bypost);
        TextView timestamp = itemView.findViewById(R.id.timestamp);
        ImageView img = itemView.findViewById(R.id.thumbnail);
        // On API 24 (N) and above, the FROM_HTML_MODE_LEGACY flag is passed. Below that, the
        // one-argument fromHtml is used. In both cases the title goes through Utility.replaceLabel
        // first and gets a leading space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            title.setText(" " + Html.fromHtml(Utility.replaceLabel(itemlist.get(position).getTitle()), Html.FROM_HTML_MODE_LEGACY));
        } else {
            title.setText(" " + Html.fromHtml(Utility.replaceLabel(itemlist.get(position).getTitle())));
        }
        // This receives the stored title string, not the HTML-processed text set just above.
        mmTextUtils.prepareSingleView(itemlist.get(position).getTitle(), title);
        bypost.setText(itemlist.get(position).getPostby());
        // The poster name is handled with prepareUnicodeView, while the title uses
        // prepareSingleView.
        mmTextUtils.prepareUnicodeView(itemlist.get(position).getPostby(), bypost);
        // The stored date passes through Utility.getShowDateFormat before display.
        timestamp.setText(Utility.getShowDateFormat(itemlist.get(position).getDate()));
        // Uses only the first element. An empty image list throws
        // IndexOutOfBoundsException during binding.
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
