package com.telneza.billing;

public enum Consts$PurchaseState
{
    PURCHASED,
    CANCELED,
    REFUNDED;
    
    public static Consts$PurchaseState fromIndex(final int n) {
        final Consts$PurchaseState[] values = values();
        Consts$PurchaseState cancel;
        if (n >= 0 && n < values.length) {
            cancel = values[n];
        }
        else {
            cancel = CANCELED;
        }
        return cancel;
    }
}
