/*
 * Sends a purchase request for the SKU whose index arrives as message.what from GoogleBuy. The
 * request goes out only if the service check passes and the flag set by BillingObserver is true.
 * If either check fails, or the request is refused, the pending index is reset to -1 so no coins
 * are credited. Only the unsupported case shows a dialog.
 */
package com.telneza.SoccerStealers;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telneza.SoccerStealers.goodteam3.R;

public final class CheckoutHandler extends Handler 
{
	final SoccerStealerActivity activity;
	
	public CheckoutHandler(SoccerStealerActivity activity)
	{
		super();
		this.activity = activity;
	}
	
    // message.what is the index into skuIds
    @Override
    public final void handleMessage(final Message message) 
    {
        super.handleMessage(message);
        if (activity.billingService.checkBillingSupported() && SoccerStealerActivity.instance2.billingSupported)
        {
            if (!SoccerStealerActivity.instance2.billingService.requestPurchase(SoccerStealerActivity.skuIds[message.what], "developer@mail.example")) 
            {
                Log.d("SoccerStealerActivity", "Billing not supported!");
                SoccerStealerActivity.pendingPurchaseIndex = -1;
            }
        }
        else 
        {
            Log.d("SoccerStealerActivity", "Billing not supported!");
            SoccerStealerActivity.pendingPurchaseIndex = -1;
            
            (new AlertDialog.Builder(activity)).setTitle("checkout not support").setMessage(activity.getString(R.string.billing_not_supported_message)).show();
        }
    }
}
