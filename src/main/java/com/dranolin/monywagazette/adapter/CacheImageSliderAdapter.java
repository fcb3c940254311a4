/*
 * Shows a list of image URL strings as pages in a ViewPager, loading each page's image with
 * Picasso. Tapping a page opens ImageZoomActivity and passes that page's URL. instantiateItem
 * inflates the page, adds it to the pager and returns the view itself as the page key.
 * isViewFromObject matches that key by identity, and destroyItem removes it again.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CacheImageSliderAdapter extends PagerAdapter {

    /**
     * The empty list is replaced by the constructor argument. The adapter keeps the caller's list
     * by reference, and getCount reads its current size.
     */
    List<String> itemList = new ArrayList<>();
    Context mContext;

    public CacheImageSliderAdapter(List<String> itemList, Context mContext) {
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
        // The view is inflated with attachToRoot false, so the addView below is the only attach.
        // The pager expects the page inside its container before this method returns.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
        ImageView imageView = view.findViewById(R.id.imageItem);
        Picasso.get().load(itemList.get(position)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageZoomActivity.class);
                // position is fixed when the page is created. The tap therefore opens the URL
                // found at that index when the click happens, under the extra name "ImageURL".
                intent.putExtra("ImageURL", itemList.get(position));
                mContext.startActivity(intent);
            }
        });
        parent.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        parent.removeView((View) object);
    }


}
