/*
 * Keeps one row per product id in the table purchased, created at version 1. BillingService opens
 * one per answer, calls updatePurchase for each product it carries, then closes it.
 */
package com.telneza.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Records the latest purchase state (a Consts.PurchaseState index) of each product id.
 */
public class PurchaseDatabase extends SQLiteOpenHelper
{
    public PurchaseDatabase(final Context context) {
        super(context, "purchase.db", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE purchased (productId TEXT PRIMARY KEY, state INTEGER)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    void updatePurchase(final String productId, final Consts.PurchaseState state) {
        final ContentValues values = new ContentValues();
        values.put("productId", productId);
        values.put("state", state.ordinal());
        // replace inserts or overwrites by the primary key productId, so a product keeps only its
        // latest state, stored as the enum ordinal.
        getWritableDatabase().replace("purchased", null, values);
    }
}
