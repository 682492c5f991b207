/* Opens the rating page of a popup or web page and tells the game that the player went to rate. */
package com.selrifen.v5.commons;

import android.content.Context;

import com.selrifen.v5.SelriFen;

public class RatingReceiveGift {
    private static final RatingReceiveGift INSTANCE = new RatingReceiveGift();
    private Context mContext;

    public static RatingReceiveGift getInstance() {
        return INSTANCE;
    }

    public RatingReceiveGift init(Context context) {
        mContext = context;
        return this;
    }

    public void receive(String url) {
        Util.openDefaultBrowser(mContext, url);
        if (SelriFen.getInstance().sdkCallback != null) {
            SelriFen.getInstance().sdkCallback.onRatingSuccess();
        }
    }
}
