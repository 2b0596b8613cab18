/*
 * Shared constants: ad unit IDs, app ID and signature, the database file name, an ad ID, the
 * leaderboard ID, item IDs and an int code.
 */
package com.dalrira.gold_miner;

public class names {

static final String banner_ad_unit_id = "YOUR_ADMOB_AD_UNIT_ID";
static final String test_banner_ad_unit_id ="ca-app-pub-3940256099942544/1033173712";

    static final String appId = "YOUR_CHARTBOOST_APP_ID";
    static final String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
    /**
     * Database file name that Loading passes to SQLHandler, opened at version 1.
     */
    static final String DBNAME = "gold_miner.db";

    static final String MOPUB_ID = "YOUR_MOPUB_AD_UNIT_ID";


    static final String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";
    static final String id_item1 = "item_001";
    static final String id_item2 = "item_002";

    static final int buyitem_code = 1001;

}
