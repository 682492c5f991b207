/* Steps of a purchase made through IAPMakeHelper. */
package com.selrifen.v5.listener;

public interface OnMakePaymentListener {
    void onPaymentConfirm();
    void onPaymentCompleted();
    void onPaymentFailed();
}
