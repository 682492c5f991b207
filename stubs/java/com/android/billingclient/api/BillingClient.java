/*
 * Stand-in for the Play billing library. There is no store here, so every purchase answers
 * BILLING_UNAVAILABLE: nothing is ever paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int BILLING_UNAVAILABLE = 3;

    private final PurchasesUpdatedListener mListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * The context is ignored.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * A missing listener is accepted; the Play library's build throws then.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public int launchBillingFlow(Activity activity, String productId) {
        new Handler(Looper.getMainLooper()).post(() -> mListener.onPurchasesUpdated(BILLING_UNAVAILABLE, null));
        return BILLING_UNAVAILABLE;
    }
}
