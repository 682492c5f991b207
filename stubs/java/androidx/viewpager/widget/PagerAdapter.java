/* Stand-in for androidx.viewpager.widget.PagerAdapter: the members SlideAdapter overrides. */
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public abstract int getCount();
    public abstract boolean isViewFromObject(View view, Object object);
    public Object instantiateItem(ViewGroup container, int position) { throw new UnsupportedOperationException(); }
    /**
     * Does nothing, unlike androidx, whose default throws.
     */
    public void destroyItem(ViewGroup container, int position, Object object) { }
}
