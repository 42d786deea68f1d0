/*
 * Subclasses implement the four callbacks. ResponseHandler.deliver posts each call to handler, so
 * they run on that Handler's thread in the order they were posted.
 */
package com.telneza.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the billing service's answers, each delivered on the given Handler.
 */
public abstract class PurchaseObserver
{
    /**
     * Read by ResponseHandler on each delivery.
     */
    final Handler handler;

    public PurchaseObserver(final Activity activity, final Handler handler) {
        this.handler = handler;
    }

    public abstract void onBillingSupportedChanged(boolean supported);

    public abstract void onPurchaseStateChanged(Consts.PurchaseState purchaseState, String itemId);

    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode result);

    public abstract void onRestoreTransactionsResponse(Consts.ResponseCode result);
}
