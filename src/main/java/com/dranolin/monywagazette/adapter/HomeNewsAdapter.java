/*
 * Lists NewsApi posts in a RecyclerView where row 0 uses the item_news layout and every later row
 * uses newsitem. getItemViewType picks the type from the position, and onCreateViewHolder maps
 * that type to a layout. onBindViewHolder then fills both layouts the same way: an HTML-rendered
 * title, a Picasso thumbnail and a formatted date. Both layouts must therefore contain views with
 * the ids title, timestamp and thumbnail.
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
import com.dranolin.monywagazette.model.NewsApi;
import com.dranolin.monywagazette.util.MMTextUtils;
import com.dranolin.monywagazette.util.Utility;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeNewsAdapter extends RecyclerView.Adapter<HomeNewsAdapter.ViewHolder> {
    Context mContext;
    /**
     * These view-type codes are returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int HEADER = 0;
    private static final int ITEM = 1;
    private List<NewsApi> itemlist;
    /**
     * This field refers to the same list as itemlist, not a copy.
     */
    List<NewsApi> originalList;
    MMTextUtils mmTextUtils;

    public NewsApi getItem(int position) {
        return itemlist.get(position);
    }

    public HomeNewsAdapter(Context context, List<NewsApi> itemlist) {
        this.mContext = context;
        this.itemlist = itemlist;
        this.originalList = itemlist;
        mmTextUtils = new MMTextUtils(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
                return new ViewHolder(v);
            case ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.newsitem, parent, false);
                return new ViewHolder(v);
        }
        // Reached only for a type other than HEADER or ITEM, and getItemViewType returns only
        // those two.
        throw new RuntimeException("No match for " + viewType + ".");
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

            View itemView = holder.mView;
            TextView title = itemView.findViewById(R.id.title);
            TextView bypost = itemView.findViewById(R.id.bypost);
            TextView timestamp = itemView.findViewById(R.id.timestamp);
            ImageView img = itemView.findViewById(R.id.thumbnail);
            // Html.fromHtml with a flags argument exists from API 24 (N); older devices use the
            // one-argument form. The rendered title passes through Utility.replaceLabel first, and
            // the result is prefixed with one space.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                title.setText(" " + Html.fromHtml(Utility.replaceLabel(itemlist.get(position).getTitle().getRendered()), Html.FROM_HTML_MODE_LEGACY));
            } else {
                title.setText(" " + Html.fromHtml(Utility.replaceLabel(itemlist.get(position).getTitle().getRendered())));
            }
            // This receives the raw rendered title, not the HTML-processed text just set on the
            // view.
            mmTextUtils.prepareSingleView(itemlist.get(position).getTitle().getRendered(), title);

           String fimgUrl = itemlist.get(position).getFimg_url();
        // The placeholder shows until the image arrives. A recycled row issues its new request
        // here for the same ImageView, which replaces the earlier request for that view.
        Picasso.get().load(fimgUrl).placeholder(R.drawable.progress_animation).into(img);
                timestamp.setText(Utility.getShowDateFormat(itemlist.get(position).getDate()));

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

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View headerTitle;

        public HeaderViewHolder(View v) {
            super(v);

        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);

        }
    }

    @Override
    public int getItemViewType(int position) {

        // For example, a list of three posts gives the types HEADER, ITEM, ITEM, so only the first
        // row is inflated from item_news.
        return position == 0 ? HEADER : ITEM;
    }

}
