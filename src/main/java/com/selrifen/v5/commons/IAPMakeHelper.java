/*
 * Buys one package through Play billing: shows the loading screen, launches the purchase and hands
 * a paid purchase to the game; anything else is reported as failed.
 */
package com.selrifen.v5.commons;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.selrifen.v5.R;
import com.selrifen.v5.SelriFen;
import com.selrifen.v5.listener.OnMakePaymentListener;
import com.selrifen.v5.model.GMOPaymentResult;

/**
 * init and setOnMakePaymentListener have to be called before makePayment, which calls the listener
 * without a null check.
 */
public class IAPMakeHelper {
    private Activity mActivity;
    private OnMakePaymentListener mListener;

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void setOnMakePaymentListener(OnMakePaymentListener listener) {
        mListener = listener;
    }

    public void makePayment(final String packageId) {
        // The listener hears of the purchase before the billing flow starts.
        mListener.onPaymentConfirm();
        // A new billing client is built for each purchase.
        BillingClient client = BillingClient.newBuilder(mActivity).setListener((responseCode, purchaseToken) -> {
            // Only an OK answer with a purchase token counts as paid; the game's payment state is
            // asked for at that moment and passed along.
            if (responseCode == BillingClient.OK && purchaseToken != null) {
                if (SelriFen.getInstance().sdkCallback != null) {
                    SelriFen.getInstance().sdkCallback.onPaymentSuccess(new GMOPaymentResult(packageId, purchaseToken),
                            SelriFen.getInstance().sdkCallback.getPaymentState(packageId));
                }
                // Completion is reported after the game has been told.
                mListener.onPaymentCompleted();
            } else {
                // A cancel by the player shows no toast but is still reported as failed.
                if (responseCode != BillingClient.USER_CANCELED) {
                    ErrorNotifier.showErrorToast(mActivity, mActivity.getString(R.string.com_gamota_payment_failed));
                }
                mListener.onPaymentFailed();
            }
        }).build();
        client.launchBillingFlow(mActivity, packageId);
    }
}
