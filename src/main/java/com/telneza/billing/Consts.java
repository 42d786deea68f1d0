package com.telneza.billing;

public class Consts
{
    public static long unsetId = -1L;

    public enum PurchaseState
    {
        PURCHASED,
        CANCELED,
        REFUNDED;
        
        public static PurchaseState fromIndex(final int n) {
            final PurchaseState[] values = values();
            if (n >= 0 && n < values.length) {
                return values[n];
            }
            return CANCELED;
        }
    }

    public enum ResponseCode
    {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR;
        
        public static ResponseCode fromIndex(final int n) {
            final ResponseCode[] values = values();
            if (n >= 0 && n < values.length) {
                return values[n];
            }
            return RESULT_ERROR;
        }
    }
}
