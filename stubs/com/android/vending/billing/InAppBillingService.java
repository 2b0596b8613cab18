package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the store's in-app billing service. There is no store here: the account owns
 * nothing, and the purchase screen answers that nothing was paid.
 */
public class InAppBillingService {
    /** The item ids the store's account owns: none here. */
    public static final ArrayList<String> owned = new ArrayList<>();

    private final Context context;

    public InAppBillingService(Context context) {
        this.context = context;
    }

    /** RESPONSE_CODE 0 and the owned ids under INAPP_PURCHASE_ITEM_LIST. */
    public Bundle getPurchases(String packageName, String type) {
        Bundle purchases = new Bundle();
        purchases.putInt("RESPONSE_CODE", 0);
        purchases.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned));
        return purchases;
    }

    /** RESPONSE_CODE 0 and, under BUY_INTENT, the purchase screen for sku. */
    public Bundle getBuyIntent(String packageName, String sku, String type) {
        Bundle buy = new Bundle();
        buy.putInt("RESPONSE_CODE", 0);
        buy.putParcelable("BUY_INTENT", new Intent(context, PurchaseActivity.class).putExtra("sku", sku));
        return buy;
    }
}
