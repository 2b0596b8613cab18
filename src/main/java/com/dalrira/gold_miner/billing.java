package com.dalrira.gold_miner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * In-app purchases through the store's billing service. A purchase screen answers through the
 * activity's onActivityResult with names.buyitem_code, which hands it on to onActivityResult here.
 */
public class billing {
    private Activity activity;
    private InAppBillingService service;

    public billing(Activity activity) {
        this.activity = activity;
        service = new InAppBillingService(activity);
    }

    /**
     * True when the store lists the advertisement removal, names.id_item1, as owned.
     */
    public boolean getPurchasedItems() {
        Bundle purchases = service.getPurchases(activity.getPackageName(), "inapp");
        ArrayList<String> items = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        return purchases.getInt("RESPONSE_CODE") == 0 && items != null && items.contains(names.id_item1);
    }

    /**
     * Opens the store's purchase screen for sku. Every caller passes 0 as index.
     */
    public void buyitem(int index, String sku) {
        Bundle buy = service.getBuyIntent(activity.getPackageName(), sku, "inapp");
        Intent intent = buy.getParcelable("BUY_INTENT");
        activity.startActivityForResult(intent, names.buyitem_code);
    }

    /**
     * Only a paid answer counts: RESULT_OK with RESPONSE_CODE 0. A paid names.id_item2 adds 50
     * ruby to the stored items, and the activity restarts so its lists reload.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != names.buyitem_code || resultCode != Activity.RESULT_OK || data == null
                || data.getIntExtra("RESPONSE_CODE", 1) != 0) {
            return;
        }
        String sku;
        try {
            sku = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId");
        } catch (JSONException e) {
            return;
        }
        if (names.id_item2.equals(sku)) {
            SQLHandler sh = new SQLHandler(activity, names.DBNAME, null, 1);
            sh.initailize();
            sh = new SQLHandler(activity, names.DBNAME, null, 1);
            int ruby = sh.selectitems().get(2);
            sh = new SQLHandler(activity, names.DBNAME, null, 1);
            sh.updateruby(ruby + 50);
        }
        activity.startActivity(new Intent(activity, activity.getClass()));
        activity.finish();
    }
}
