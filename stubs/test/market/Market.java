// Stand-in for the Android Market's in-app billing service: only tests bind it. It answers billing supported and
// answers every purchase unpaid (RESULT_USER_CANCELED, no state) unless the test has called pay(); then RESULT_OK
// and PURCHASED for that product, which it holds as bought. A restore answers RESULT_OK with what it holds as bought.
package market;

import android.os.Bundle;

import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;
import java.util.Arrays;

public class Market extends IMarketBillingService.Stub {
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int PURCHASED = 0;

	private final ArrayList<String> bought = new ArrayList<String>();
	private boolean paying;
	private long lastRequestId;

	/** The next purchases are paid. */
	public void pay() {
		paying = true;
	}

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		String method = request.getString("BILLING_REQUEST");
		if ("REQUEST_PURCHASE".equals(method)) {
			answer.putLong("REQUEST_ID", ++lastRequestId);
			if (!paying) {
				answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
				return answer;
			}
			bought.add(request.getString("ITEM_ID"));
			putStates(answer, request.getString("ITEM_ID"));
		} else if ("RESTORE_TRANSACTIONS".equals(method)) {
			putStates(answer, bought.toArray(new String[0]));
		}
		return answer;
	}

	private static void putStates(Bundle answer, String... productIds) {
		answer.putStringArray("ITEM_IDS", productIds);
		int[] states = new int[productIds.length];
		Arrays.fill(states, PURCHASED);
		answer.putIntArray("PURCHASE_STATES", states);
	}
}
