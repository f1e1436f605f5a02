package com.quavevex.money.util;

/** Stand-in for the store's record of an owned product (see ddj.PayServiceHelper). */
public class PurchaseItem {

    private final String productId;

    public PurchaseItem(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
