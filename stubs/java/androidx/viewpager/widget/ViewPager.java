/*
 * Stand-in for androidx.viewpager.widget.ViewPager: every page is made at once and only the
 * current one is shown; page changes reach the listeners and the transformer. No swipe gesture.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private PagerAdapter mAdapter;
    private PageTransformer mTransformer;
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private final List<View> mPages = new ArrayList<>();
    private int mCurrent;

    public ViewPager(Context context) { super(context); }
    public ViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * A null adapter throws here; androidx accepts null and clears the pager.
     */
    public void setAdapter(PagerAdapter adapter) {
        removeAllViews();
        mPages.clear();
        mAdapter = adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.instantiateItem(this, i);
            for (int c = 0; c < getChildCount(); c++) {
                View child = getChildAt(c);
                if (!mPages.contains(child) && adapter.isViewFromObject(child, item)) mPages.add(child);
            }
        }
        show(0);
    }

    public PagerAdapter getAdapter() { return mAdapter; }
    public int getCurrentItem() { return mCurrent; }

    public void setCurrentItem(int item) {
        // Listeners hear every call, even for the current page; androidx skips dispatch then.
        if (mAdapter == null || item < 0 || item >= mAdapter.getCount()) return;
        show(item);
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
            l.onPageScrolled(item, 0f, 0);
            l.onPageSelected(item);
        }
    }

    private void show(int item) {
        mCurrent = item;
        for (int i = 0; i < mPages.size(); i++) {
            mPages.get(i).setVisibility(i == item ? VISIBLE : GONE);
            if (mTransformer != null) mTransformer.transformPage(mPages.get(i), i - item);
        }
    }

    /**
     * Both are ignored; androidx spaces pages by the margin and keeps that many offscreen pages.
     */
    public void setPageMargin(int marginPixels) { }
    public void setOffscreenPageLimit(int limit) { }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        mTransformer = transformer;
        show(mCurrent);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) { mListeners.add(listener); }
}
