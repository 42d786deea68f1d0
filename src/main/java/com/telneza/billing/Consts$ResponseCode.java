package com.telneza.billing;

public enum Consts$ResponseCode
{
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;
    
    public static Consts$ResponseCode fromIndex(final int n) {
        final Consts$ResponseCode[] values = values();
        Consts$ResponseCode result_ERROR;
        if (n >= 0 && n < values.length) {
            result_ERROR = values[n];
        }
        else {
            result_ERROR = RESULT_ERROR;
        }
        return result_ERROR;
    }
}
