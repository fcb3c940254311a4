/*
 * Pages through ImageApi entries in a ViewPager. getGuid supplies each entry's URL for both the
 * Picasso load and the "ImageURL" extra sent to ImageZoomActivity on tap. Pages are created,
 * matched by identity and removed in the same way as in CacheImageSliderAdapter.
 */
package com.dranolin.monywagazette.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dranolin.monywagazette.ImageZoomActivity;
import com.dranolin.monywagazette.R;
import com.dranolin.monywagazette.model.ImageApi;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageSlideAdapter extends PagerAdapter {
    /**
     * The constructor replaces this list with the caller's list and keeps it by reference.
     */
    List<ImageApi> itemList = new ArrayList<>();
    Context mContext;

    public ImageSlideAdapter(List<ImageApi> itemList, Context mContext) {
        this.itemList = itemList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        // The view is inflated without attaching, because the explicit addView below attaches it
        // to the pager.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
        ImageView imageView = view.findViewById(R.id.imageItem);
        Picasso.get().load(itemList.get(position).getGuid()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageZoomActivity.class);
                // getGuid is read again when the click happens, at the position captured when the
                // page was created.
                intent.putExtra("ImageURL", itemList.get(position).getGuid());
                mContext.startActivity(intent);
            }
        });
        parent.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        // object is the view returned by instantiateItem, so the cast always holds for pages this
        // adapter created.
        parent.removeView((View) object);
    }


}
