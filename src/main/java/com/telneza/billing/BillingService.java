/*
 * Each public request is wrapped in a Runnable and handed to send, which runs it at once while a
 * billing service is connected, and otherwise binds and queues it for onServiceConnected to run. A
 * request is a Bundle whose BILLING_REQUEST names the method; sendRequest sends it, responseCode
 * reads the answer's RESPONSE_CODE, and the outcome is posted to the observer through
 * ResponseHandler.deliver. Purchase and restore answers also carry product states, which
 * purchaseStatesReceived writes to PurchaseDatabase before posting each one. The flags, the
 * service and the queue are shared by send and the connection callbacks, and unbind resets them.
 */
package com.telneza.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.LinkedList;

/**
 * Sends requests to the Market's billing service and hands its answers on through ResponseHandler.
 * Requests made before the service is connected wait for it; a connection without a binder means
 * billing is not available, and requests then can't be made.
 */
public class BillingService implements ServiceConnection
{
    private static final String TAG = "BillingService";
    /**
     * Set by setContext and used both to bind and to open the database, so it has to be set before
     * the first request.
     */
    private Context context;
    private IMarketBillingService service;
    /**
     * True once bindService has accepted the bind. It stays true after a disconnect, so later
     * requests are queued instead of binding again.
     */
    private boolean bound;
    /**
     * True from onServiceConnected until a disconnect or unbind, even when the binder gave no
     * service.
     */
    private boolean connected;
    /**
     * Requests made after binding but before the connection. On connection they are run in order,
     * then cleared.
     */
    private final LinkedList<Runnable> pendingRequests = new LinkedList<Runnable>();

    /**
     * A purchase request; its id is the Market's once the request is sent, Consts.unsetId before.
     */
    public static class RequestPurchase
    {
        public final String productId;
        public long requestId = Consts.unsetId;

        RequestPurchase(final String productId) {
            this.productId = productId;
        }
    }

    public void setContext(final Context context) {
        this.context = context;
    }

    public boolean checkBillingSupported() {
        return send(() -> {
            final boolean supported = responseCode(sendRequest(request("CHECK_BILLING_SUPPORTED"))) == Consts.ResponseCode.RESULT_OK;
            ResponseHandler.deliver(observer -> observer.onBillingSupportedChanged(supported));
        });
    }

    public boolean requestPurchase(final String productId, final String developerPayload) {
        // Made outside the Runnable so that a queued request fills in the same object the observer
        // later receives.
        final RequestPurchase purchase = new RequestPurchase(productId);
        return send(() -> {
            final Bundle request = request("REQUEST_PURCHASE");
            request.putString("ITEM_ID", productId);
            request.putString("DEVELOPER_PAYLOAD", developerPayload);
            final Bundle answer = sendRequest(request);
            // Stays Consts.unsetId when the answer has no REQUEST_ID, as with the empty answer
            // after a failed remote call.
            purchase.requestId = answer.getLong("REQUEST_ID", Consts.unsetId);
            final Consts.ResponseCode code = responseCode(answer);
            ResponseHandler.deliver(observer -> observer.onRequestPurchaseResponse(purchase, code));
            // The purchase response is posted before the states, while restoreTransactions posts
            // the states first.
            purchaseStatesReceived(answer);
        });
    }

    public boolean restoreTransactions() {
        return send(() -> {
            final Bundle answer = sendRequest(request("RESTORE_TRANSACTIONS"));
            purchaseStatesReceived(answer);
            final Consts.ResponseCode code = responseCode(answer);
            ResponseHandler.deliver(observer -> observer.onRestoreTransactionsResponse(code));
        });
    }

    /**
     * Clearing the flags makes the next request bind afresh.
     */
    public void unbind() {
        if (bound) {
            context.unbindService(this);
        }
        bound = connected = false;
        service = null;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder binder) {
        connected = true;
        // asInterface gives null for a null binder or for one without the local billing interface.
        // connected is then true with no service, so send refuses every later request.
        service = IMarketBillingService.Stub.asInterface(binder);
        if (service == null) {
            Log.w(TAG, "no Market billing service: billing is not available");
        } else {
            for (final Runnable request : pendingRequests) {
                request.run();
            }
        }
        // Cleared in both cases, so without a service the queued requests are dropped unrun,
        // although their callers were already told true.
        pendingRequests.clear();
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        // bound stays true, so requests made now are queued until the service connects again.
        connected = false;
        service = null;
    }

    /**
     * Returns true when the request ran or was queued, and false when binding was refused or the
     * connection gave no service. For example, the first call binds and queues, and once connected
     * every call runs at once.
     */
    private boolean send(final Runnable request) {
        if (service != null) {
            request.run();
            return true;
        }
        if (!bound) {
            final Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
            // When bindService refuses, bound stays false, so the next request tries to bind
            // again.
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
        if (bound && !connected) {
            pendingRequests.add(request);
            return true;
        }
        Log.w(TAG, "billing service not available");
        return false;
    }

    private Bundle request(final String method) {
        final Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        return request;
    }

    private Bundle sendRequest(final Bundle request) {
        try {
            return service.sendBillingRequest(request);
        } catch (final RemoteException e) {
            Log.e(TAG, "billing request failed", e);
            // An empty answer reads as response code -1 and carries no states.
            return new Bundle();
        }
    }

    private static Consts.ResponseCode responseCode(final Bundle answer) {
        return Consts.ResponseCode.fromIndex(answer.getInt("RESPONSE_CODE", -1));
    }

    /** Records each state that came with the answer, then hands it on. */
    private void purchaseStatesReceived(final Bundle answer) {
        final String[] productIds = answer.getStringArray("ITEM_IDS");
        final int[] states = answer.getIntArray("PURCHASE_STATES");
        // One database is opened per answer and closed after the loop.
        final PurchaseDatabase database = new PurchaseDatabase(context);
        // A missing ITEM_IDS ends the loop at once. PURCHASE_STATES has to be at least as long as
        // ITEM_IDS.
        for (int i = 0; productIds != null && i < productIds.length; i++) {
            final Consts.PurchaseState state = Consts.PurchaseState.fromIndex(states[i]);
            final String productId = productIds[i];
            database.updatePurchase(productId, state);
            ResponseHandler.deliver(observer -> observer.onPurchaseStateChanged(state, productId));
        }
        database.close();
    }
}
