/*
 * Holds the billing enums, whose fromIndex maps an integer to a constant and falls back to a
 * default for values outside the range.
 */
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
            PurchaseState cancel;
            // Values outside the range, such as 3 or -1, read as CANCELED rather than throwing.
            if (n >= 0 && n < values.length) {
                cancel = values[n];
            }
            else {
                cancel = CANCELED;
            }
            return cancel;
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
            ResponseCode result_ERROR;
            // Any index outside 0 to 6, such as 7, becomes RESULT_ERROR.
            if (n >= 0 && n < values.length) {
                result_ERROR = values[n];
            }
            else {
                result_ERROR = RESULT_ERROR;
            }
            return result_ERROR;
        }
    }
}
