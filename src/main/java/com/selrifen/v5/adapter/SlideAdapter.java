/*
 * Pages of the slide popup. Page i is tagged "viewParent" + i and carries a mask tagged
 * "bannerMask" + i that PopupSlideFragment shows over the pages that are not selected.
 */
package com.selrifen.v5.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.picasso.Callback;
import com.selrifen.v5.libs.picasso.Picasso;
import com.selrifen.v5.model.SlideModel;

import java.util.List;

public class SlideAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<SlideModel> mSlides;

    public SlideAdapter(Context context, List<SlideModel> slides) {
        mContext = context;
        mSlides = slides;
    }

    @Override
    public int getCount() {
        return mSlides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page views themselves are the pager's item objects.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is built in code: an image with a mask of the same size on top.
        RelativeLayout page = new RelativeLayout(mContext);
        page.setTag("viewParent" + position);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(image, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout mask = new RelativeLayout(mContext);
        mask.setTag("bannerMask" + position);
        // Alpha 128 of 255 is about half-transparent black.
        mask.setBackgroundColor(Color.argb(128, 0, 0, 0));
        page.addView(mask, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // One LoadBannerSuccess post per page load, true on success and false on error; a page the
        // pager builds again posts again.
        Picasso.with(mContext).load(mSlides.get(position).getUrl()).into(image, new Callback() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post(true, "LoadBannerSuccess");
            }

            @Override
            public void onError(Exception e) {
                EventBus.getDefault().post(false, "LoadBannerSuccess");
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem.
        container.removeView((View) object);
    }
}
