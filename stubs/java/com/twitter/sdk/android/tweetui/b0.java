// Stand-in for Twitter Kit's tweetui GalleryAdapter: one swipe-to-dismiss page per photo, loaded
// with Picasso.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.d0.l;
import com.twitter.sdk.android.tweetui.internal.k_2;

import java.util.ArrayList;
import java.util.List;

class b0 extends PagerAdapter {
    private final List<l> items = new ArrayList<>();
    private final Context context;
    private final k_2.b callback;

    b0(Context context, k_2.b callback) {
        this.context = context;
        this.callback = callback;
    }

    void q(List<l> entities) {
        items.addAll(entities);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnTouchListener(k_2.d(image, callback));
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Picasso.with(context).load(items.get(position).w).into(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
