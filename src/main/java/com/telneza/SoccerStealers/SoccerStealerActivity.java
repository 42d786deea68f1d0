/*
 * Extends the native GL activity with in-app coin purchases and a banner ad, through static entry
 * points whose purchase and ad calls act on the instance saved in onCreate. GoogleBuy records a
 * pending pack index and hands it to CheckoutHandler, which requests the purchase. BillingObserver
 * later credits the coins and resets the index. Ad calls are posted to the UI thread, where the
 * banner is created on the first show and only toggled between visible and gone after that. The
 * observer is registered with ResponseHandler in onStart and unregistered in onStop.
 */
package com.telneza.SoccerStealers;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.telneza.SimpleGame.GL2JNIActivity;
import com.telneza.billing.BillingService;
import com.telneza.billing.PurchaseDatabase;
import com.telneza.billing.ResponseHandler;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class SoccerStealerActivity extends GL2JNIActivity 
{
	public static String adPublisherId = "YOUR_ADMOB_PUBLISHER_ID";
	LinearLayout adLayout = null;
	 public AdView adView = null;
	
	public static void FlurryLog(final String string) {
		FlurryAgent.logEvent(string);
	}
	
	/**
	 * This is set in onCreate, and the static methods and billing classes dereference it, so they
	 * must not run before the activity is created.
	 */
	static SoccerStealerActivity instance2 = null;
	
	private static Handler checkoutHandler;
	private Handler handler;
	BillingService billingService;
	private PurchaseDatabase purchaseDatabase;
	private BillingObserver purchaseObserver;
	static final String[] skuIds = {"coinpack1500", "coinpack8000","coinpack17000","coinpack35000"};
	
	/**
	 * -1 means no purchase is pending. Otherwise it holds the raw index passed to GoogleBuy, which
	 * may be larger than the SKU array.
	 */
	static int pendingPurchaseIndex = -1;
	public static int GetPayState()
	{
		return pendingPurchaseIndex;
	}
	
	public static void GoogleBuy(final int index)
	{
		pendingPurchaseIndex = index;
		
		int realIndex = index;
		// Indexes past the end are clamped to the last pack. For example, index 5 with four SKUs
		// requests "coinpack35000", while pendingPurchaseIndex keeps 5 for AddCoin.
		if(realIndex >= skuIds.length)
			realIndex = skuIds.length -1;
		
		checkoutHandler.sendEmptyMessage(realIndex);
	}
	
	public static void hideAD()
	{
		instance2.runOnUiThread(new HideAdRunnable());
	}
	
	public static void showAD(int x, int y)
	{
		instance2.runOnUiThread(new ShowAdRunnable(instance2, x, y));
	}
	
    public final void showAd() 
    {
    	
    	// Later calls only make the existing view visible, so the view is added to the layout
    	// exactly once.
    	if (adView != null) 
    	{
            adView.setVisibility(View.VISIBLE);
        } 
    	else 
    	{
            // Create the banner lazily in the top-left corner
            adView = new AdView(this, AdSize.BANNER, adPublisherId);
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
            		FrameLayout.LayoutParams.WRAP_CONTENT,
            		FrameLayout.LayoutParams.WRAP_CONTENT,
            		Gravity.TOP|Gravity.LEFT);
            
            this.addContentView(adView, lp2);
            
            AdRequest adRequest = new AdRequest();
            adView.loadAd(adRequest);
            adView.setAdListener(new BannerAdListener(this));
        }
    }
    
    protected final void hideAd() 
    {  
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        instance2 = this;
        
        checkoutHandler = new CheckoutHandler(this);
        
        handler = new Handler();
        purchaseObserver = new BillingObserver(this, handler);
        billingService = new BillingService();
        billingService.setContext(this);
        
        purchaseDatabase = new PurchaseDatabase(this);
        
        ResponseHandler.register(purchaseObserver);
        if(!billingService.checkBillingSupported())
        {
            Log.d("SoccerStealerActivity", "Billing not supported!");
        }
        // Purchases made before the database existed come back from the Market once.
        if (!getPreferences(0).getBoolean("db_initialized", false))
        {
            billingService.restoreTransactions();
        }
    }
    
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        purchaseDatabase.close();
        
        billingService.unbind();
        
        if (adView != null) 
        {
            adView.destroy();
        }
    }
    
    /**
     * This is false until BillingObserver's callback sets it, and CheckoutHandler refuses
     * purchases while it is false.
     */
    boolean billingSupported = false;
    
    @Override
    protected void onStart() 
    {
        super.onStart();
        // It is registered again here because onStop unregisters it, so callbacks are delivered
        // only while the activity is started.
        ResponseHandler.register(purchaseObserver);
    }
    
    @Override
    protected void onStop() 
    {
        super.onStop();
        
        ResponseHandler.unregister();
    }
}
