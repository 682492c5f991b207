/* What the game hears from the SDK. */
package com.selrifen.v5;

import com.selrifen.v5.model.GMOPaymentResult;
import com.selrifen.v5.model.GMOUserLoginResult;

/**
 * Implemented by the game and handed to SelriFen.configure; SelriFen and IAPMakeHelper call it.
 */
public interface GMOSDKCallback {
    void onOpenGroup();
    void onOpenFanpage();
    void onUserLoginSuccess(GMOUserLoginResult result);
    void onUserLogout(String result);
    void onCloseLoginView();
    void onShareFacebookSuccess(GMOUserLoginResult result);
    void onShareFacebookFail(GMOUserLoginResult result);
    void onGetPhonenumber(String result);
    void onUpdatePhonenumber(String result);
    /**
     * paymentState is what getPaymentState returned for the same package id just before this call.
     */
    void onPaymentSuccess(GMOPaymentResult result, String paymentState);
    /**
     * Asked by IAPMakeHelper right after a paid purchase, with the package id as payInfo.
     */
    String getPaymentState(String payInfo);
    void onRatingSuccess();
    void onClosePaymentView();
}
