/* A completed purchase handed to the game. */
package com.selrifen.v5.model;

/**
 * Immutable: both ids are fixed in the constructor and can only be read after that.
 */
public class GMOPaymentResult {
    private final String packageId;
    private final String orderId;

    public GMOPaymentResult(String packageId, String orderId) {
        this.packageId = packageId;
        this.orderId = orderId;
    }

    public String getPackageId() { return packageId; }
    public String getOrderId() { return orderId; }
}
