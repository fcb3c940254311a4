/*
 * Loads the address from the ImageURL extra into the one image view of the image_item layout, with
 * Picasso fetching it off the main thread.
 */
package com.dranolin.monywagazette;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * The tapped image (ImageURL) alone, full screen.
 */
public class ImageZoomActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_item);
        Picasso.get().load(getIntent().getStringExtra("ImageURL")).into((ImageView) findViewById(R.id.imageItem));
    }
}
