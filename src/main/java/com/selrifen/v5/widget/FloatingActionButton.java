/* The round frame of the floating SDK button, around the content view it is given. */
package com.selrifen.v5.widget;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.selrifen.v5.commons.Util;

public class FloatingActionButton extends FrameLayout {

    /**
     * Private, so a button is made only through Builder.
     */
    private FloatingActionButton(Activity activity) {
        super(activity);
    }

    public static class Builder {
        private final Activity mActivity;
        private View mContentView;
        private boolean mSmall;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        /**
         * Must be called before build, which adds mContentView as the button's only child.
         */
        public Builder setContentView(View contentView, boolean useSmallSize) {
            mContentView = contentView;
            mSmall = useSmallSize;
            return this;
        }

        public FloatingActionButton build() {
            FloatingActionButton button = new FloatingActionButton(mActivity);
            // The side is 40 dp when small and 56 dp otherwise, converted to pixels and used for
            // both width and height.
            int size = Util.convertDPToPixels(mActivity, mSmall ? 40 : 56);
            button.addView(mContentView, new LayoutParams(size, size));
            return button;
        }
    }
}
