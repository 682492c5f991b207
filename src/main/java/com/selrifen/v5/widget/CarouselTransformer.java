/* Shrinks and fades the slide popup's side pages so the selected one stands out. */
package com.selrifen.v5.widget;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CarouselTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    public CarouselTransformer(Context context) {
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
