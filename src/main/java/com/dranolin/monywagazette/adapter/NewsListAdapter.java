/*
 * Lists NewsApi posts in item_news rows, one row per post. Each row shows the post's rendered
 * title as HTML, its fimg_url thumbnail through Picasso, the author's display name and a formatted
 * date. The title and author views are each set first and then passed to
 * MMTextUtils.prepareSingleView with the same string.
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

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> {
    Context mContext;
    private List<NewsApi> itemlist;
    /**
     * This field refers to the same list object as itemlist, not a copy.
     */
    List<NewsApi> originalList;
    MMTextUtils mmTextUtils;

    public NewsApi getItem(int position) {
        return itemlist.get(position);
    }


    public NewsListAdapter(Context context, List<NewsApi> itemlist) {
        this.mContext = context;
        this.itemlist = itemlist;
        this.originalList = itemlist;
        mmTextUtils = new MMTextUtils(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_news, parent, false);

        // Every row uses item_news, so there is a single view type.
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        View itemView = holder.mView;
        TextView title = itemView.findViewById(R.id.title);
        TextView bypost = itemView.findViewById(R.id.bypost);
        TextView timestamp = itemView.findViewById(R.id.timestamp);
        ImageView img = itemView.findViewById(R.id.thumbnail);
        // Html.fromHtml takes a flags argument only from API 24 (N). The title is first run
        // through Utility.replaceLabel and then prefixed with one space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            title.setText(" " + Html.fromHtml(Utility.replaceLabel(itemlist.get(position).getTitle().getRendered()), Html.FROM_HTML_MODE_LEGACY));
        } else {
            title.setText(" " + Html.fromHtml(Utility.replaceLabel(itemlist.get(position).getTitle().getRendered())));
        }
        mmTextUtils.prepareSingleView(itemlist.get(position).getTitle().getRendered(), title);
        String fimg_url = itemlist.get(position).getFimg_url();
        // The placeholder drawable is displayed until Picasso delivers the image for fimg_url.
        Picasso.get().load(fimg_url).placeholder(R.drawable.progress_animation).into(img);
        // The name comes from getAuthorMeta, so each NewsApi needs author metadata present when
        // bound.
        bypost.setText(itemlist.get(position).getAuthorMeta().getDisplayName());
        mmTextUtils.prepareSingleView(itemlist.get(position).getAuthorMeta().getDisplayName(), bypost);
        // The post date is formatted through Utility.getShowDateFormat.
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
}
