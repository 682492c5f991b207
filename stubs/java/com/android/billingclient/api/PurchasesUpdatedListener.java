/* Stand-in for the Play billing library: told how a purchase ended. */
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, String purchaseToken);
}
