package com.telneza.billing;

import java.util.function.Consumer;

/**
 * Hands the billing service's answers to the registered observer; while none is registered they are dropped.
 */
public class ResponseHandler
{
    private static PurchaseObserver observer;

    public static synchronized void register(final PurchaseObserver purchaseObserver) {
        observer = purchaseObserver;
    }

    public static synchronized void unregister() {
        observer = null;
    }

    static synchronized void deliver(final Consumer<PurchaseObserver> callback) {
        final PurchaseObserver target = observer;
        if (target != null) {
            target.handler.post(() -> callback.accept(target));
        }
    }
}
