/*
 * Receives billing callbacks and turns them into game state. The supported flag is stored on the
 * activity's static instance, and an accepted purchase request credits coins through the native
 * library for the index saved by GoogleBuy. A successful restore marks the purchase database as
 * initialized in the activity's preferences. The pending index is cleared after every purchase
 * response, so GetPayState returns -1 once a request has been answered.
 */
package com.telneza.SoccerStealers;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.telneza.Jnilib.GL2JNILib;
import com.telneza.billing.BillingService;
import com.telneza.billing.Consts;
import com.telneza.billing.PurchaseObserver;

final class BillingObserver extends PurchaseObserver
{
	final SoccerStealerActivity activity;
	public BillingObserver(SoccerStealerActivity activity, Handler handler)
	{
		super(activity, handler);
		this.activity = activity;
	}
	
    
    @Override
    public final void onBillingSupportedChanged(final boolean supported) 
    {
        Log.i("SoccerPurchaseObserver", "supported: " + supported);
        // This is written to instance2 rather than to the constructor's activity, and
        // CheckoutHandler reads this flag before each purchase request.
        SoccerStealerActivity.instance2.billingSupported = supported;
    }
    
    
    @Override
    public final void onPurchaseStateChanged(final Consts.PurchaseState purchaseState, final String itemId) 
    {
        boolean result;
        Log.i("SoccerPurchaseObserver", "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
        result = (purchaseState == Consts.PurchaseState.PURCHASED);
    }
    
    
    @Override
    public final void onRequestPurchaseResponse(final BillingService.RequestPurchase request, final Consts.ResponseCode result) 
    {
    	
        Log.d("SoccerPurchaseObserver", request.productId + ": " + result);
        
        if(result == Consts.ResponseCode.RESULT_OK)
        {
        	Log.i("SoccerPurchaseObserver", "purchase was successfully sent to server");
        	// A negative index means nothing is pending, for example when CheckoutHandler already
        	// reset it after a refused request, so no coins are added.
        	if(SoccerStealerActivity.pendingPurchaseIndex >= 0)
        	{
        		GL2JNILib.AddCoin(SoccerStealerActivity.pendingPurchaseIndex);
        	}
        }
        else if(result == Consts.ResponseCode.RESULT_USER_CANCELED)
        {
        	Log.i("SoccerPurchaseObserver", "user canceled purchase");
        }
        else
        {
            Log.i("SoccerPurchaseObserver", "purchase failed");
        }
        
        // This is reset in all three branches, so a second response cannot credit the same pack
        // again.
        SoccerStealerActivity.pendingPurchaseIndex = -1;
    }
    
    
    @Override
    public final void onRestoreTransactionsResponse(final Consts.ResponseCode result) 
    {
        if (result == Consts.ResponseCode.RESULT_OK) 
        {
            Log.d("SoccerPurchaseObserver", "completed RestoreTransactions request");
            // Mark the purchase database as initialized.
            final SharedPreferences.Editor edit = activity.getPreferences(0).edit();
            // onCreate skips restoreTransactions once this is true, so the restore is requested on
            // each start until one succeeds.
            edit.putBoolean("db_initialized", true);
            edit.commit();
        }
        else 
        {
            Log.d("SoccerPurchaseObserver", "RestoreTransactions error: " + result);
        }

    }
}
