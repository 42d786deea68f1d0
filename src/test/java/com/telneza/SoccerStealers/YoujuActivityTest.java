package com.telneza.SoccerStealers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.telneza.SimpleGame.GL2JNIActivity;
import com.telneza.SoccerStealers.goodteam3.R;
import com.telneza.SoccerStealers.goodteam3.YoujuActivity;

import java.util.List;
import java.util.stream.Collectors;

import market.Market;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The game as Android starts it, with the engine, ad, analytics and Market stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class YoujuActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A new Market per test, answering purchases unpaid until pay() is called. It keeps what it
	 * sold across both starts within one test.
	 */
	private final Market market = new Market();

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/**
	 * Runs the tasks posted to the main looper, among them every billing answer. The tests idle
	 * after each showAD and hideAD too.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ActivityController<YoujuActivity> startWithMarket() {
		// This is the same intent BillingService binds with, so the bind reaches market in
		// process.
		Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Market"), market);
		ActivityController<YoujuActivity> game = Robolectric.buildActivity(YoujuActivity.class).setup();
		// Lets the connection's queued requests run and their answers arrive.
		idle();
		return game;
	}

	private int purchaseState(String productId) {
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("purchase.db").getPath(), null, 0);
				Cursor c = db.rawQuery("SELECT state FROM purchased WHERE productId = ?", new String[] { productId })) {
			// Expects the row to exist; with none, getInt fails.
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	/** The start command: create, start, resume, then pause, stop, destroy. */
	@Test
	public void launchRunsTheWholeLifecycle() {
		ActivityController<YoujuActivity> controller = Robolectric.buildActivity(YoujuActivity.class).setup();
		YoujuActivity game = controller.get();
		idle();

		ViewGroup content = game.findViewById(android.R.id.content);
		// The engine's view fills the content.
		assertTrue(content.getChildAt(0) instanceof GLSurfaceView);
		assertEquals(game.getResources().getConfiguration().locale.getLanguage(), GL2JNIActivity.GetLocaleLang());
		// Starting logs only Resume, and the engine sees no Pause until the pause below.
		assertEquals(List.of("Resume"), logs("gl2jni"));
		assertEquals(List.of("onStartSession YOUR_FLURRY_API_KEY"), logs("FlurryAgent"));
		SoccerStealerActivity.FlurryLog("match won");
		assertTrue(logs("FlurryAgent").contains("event match won"));

		controller.pause().stop().destroy();
		assertEquals(List.of("Resume", "Pause"), logs("gl2jni"));
		assertTrue(logs("FlurryAgent").contains("onEndSession"));
		// Destroy unbinds the billing connection once.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void aPaidPurchaseAddsTheCoinsAndIsRecorded() {
		market.pay();
		startWithMarket();
		// True because Market answered the supported check with RESULT_OK.
		assertTrue(SoccerStealerActivity.instance2.billingSupported);

		SoccerStealerActivity.GoogleBuy(1);
		// 1 means a purchase is pending. It returns to -1 once the answer is handled.
		assertEquals(1, SoccerStealerActivity.GetPayState());
		idle();

		assertTrue(logs("gl2jni").contains("AddCoin 1"));
		assertEquals(-1, SoccerStealerActivity.GetPayState());
		// Index 1 bought coinpack8000, which is recorded with state 0.
		assertEquals(0, purchaseState("coinpack8000"));
	}

	@Test
	public void anUnpaidPurchaseAddsNoCoinsAndAnIndexPastTheLastBuysTheLast() {
		startWithMarket();

		// 9 is past the last product index, so coinpack35000, the last product, is requested.
		// Market answers canceled because pay() was not called.
		SoccerStealerActivity.GoogleBuy(9);
		idle();

		assertTrue(logs("SoccerPurchaseObserver").contains("coinpack35000: RESULT_USER_CANCELED"));
		assertFalse(logs("gl2jni").stream().anyMatch(call -> call.startsWith("AddCoin")));
		assertEquals(-1, SoccerStealerActivity.GetPayState());
	}

	@Test
	public void withoutTheMarketABuyShowsCheckoutNotSupported() {
		// No service is registered for the bind intent here.
		YoujuActivity game = Robolectric.buildActivity(YoujuActivity.class).setup().get();
		idle();

		SoccerStealerActivity.GoogleBuy(0);
		idle();

		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The buy ends in this dialog and leaves the pay state at -1.
		assertEquals("checkout not support", dialog.getTitle());
		assertEquals(game.getString(R.string.billing_not_supported_message), dialog.getMessage());
		assertEquals(-1, SoccerStealerActivity.GetPayState());
	}

	@Test
	public void aFreshStartRestoresWhatTheMarketHoldsAsBought() {
		market.pay();
		ActivityController<YoujuActivity> first = startWithMarket();
		// The first start with Market sets db_initialized.
		assertTrue(first.get().getPreferences(0).getBoolean("db_initialized", false));
		SoccerStealerActivity.GoogleBuy(2);
		idle();
		first.pause().stop().destroy();
		// The game's data is gone, as after a reinstall.
		first.get().getPreferences(0).edit().clear().commit();
		// Without the preference and the database, the next start acts as a first one.
		app.deleteDatabase("purchase.db");

		// With db_initialized unset, this start restores transactions. Market still holds
		// coinpack17000, bought with index 2, and the restore writes it back.
		YoujuActivity second = startWithMarket().get();

		assertTrue(second.getPreferences(0).getBoolean("db_initialized", false));
		assertEquals(0, purchaseState("coinpack17000"));
		assertTrue(logs("SoccerPurchaseObserver").contains("completed RestoreTransactions request"));
	}

	@Test
	public void answersReachTheGameOnlyWhileItIsStarted() {
		market.pay();
		ActivityController<YoujuActivity> game = startWithMarket();

		// After stop, a buy's answer adds no coins, even after idling.
		game.pause().stop();
		SoccerStealerActivity.GoogleBuy(0);
		idle();
		assertFalse(logs("gl2jni").contains("AddCoin 0"));

		// Started again, the same buy adds coins.
		game.start();
		SoccerStealerActivity.GoogleBuy(0);
		idle();
		assertTrue(logs("gl2jni").contains("AddCoin 0"));
	}

	@Test
	public void theBannerIsMadeOnceAtTheTopLeftShownHiddenAndDestroyed() {
		ActivityController<YoujuActivity> controller = Robolectric.buildActivity(YoujuActivity.class).setup();
		YoujuActivity game = controller.get();
		// No banner exists until showAD is first called.
		assertNull(game.adView);

		// The arguments do not move it: the banner sits at 0,0 in the content.
		SoccerStealerActivity.showAD(10, 20);
		idle();
		View banner = game.adView;
		assertSame(game.findViewById(android.R.id.content), banner.getParent());
		assertEquals(0, banner.getLeft());
		assertEquals(0, banner.getTop());
		assertEquals(List.of("created for YOUR_ADMOB_PUBLISHER_ID", "loadAd"), logs("AdView"));

		SoccerStealerActivity.hideAD();
		idle();
		assertEquals(View.GONE, banner.getVisibility());
		// A second showAD reuses the same banner and makes it visible again.
		SoccerStealerActivity.showAD(0, 0);
		idle();
		assertSame(banner, game.adView);
		assertEquals(View.VISIBLE, banner.getVisibility());

		controller.pause().stop().destroy();
		// Destroying the activity destroys the banner.
		assertTrue(logs("AdView").contains("destroyed"));
	}
}
