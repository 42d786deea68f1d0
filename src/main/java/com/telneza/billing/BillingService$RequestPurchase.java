package com.telneza.billing;

/**
 * A purchase request; its id is the Market's once the request is sent, Consts.unsetId before.
 */
public class BillingService$RequestPurchase
{
    public final String productId;
    public long requestId = Consts.unsetId;

    BillingService$RequestPurchase(final String productId) {
        this.productId = productId;
    }
}
