/*
 * Connects a billing client and keeps a list of the product ids of owned in-app purchases. A
 * successful setup and every purchase update both trigger refreshInventory. That method queries
 * current purchases, rebuilds the list from purchased items only, and acknowledges any that are
 * not yet acknowledged. init must run first, because refreshInventory uses the static client.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only wrapper. The inventory holds the product ids of the owned in-app purchases, as the
 * billing client last answered them.
 */
public class IAP
{
    private static final String TAG = "IAP";
    /**
     * Null until init runs. It is read directly from outside, as the tests do to check its
     * connection state.
     */
    public static BillingClient mBillingClient;
    private static final ArrayList<String> inventory = new ArrayList<>();

    //==================================================================================================================================================
    // Static Methods
    //==================================================================================================================================================

    public static void init(Activity activity)
    {
        mBillingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener()
        {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
            {
                // The update's own result and purchase list are ignored. A fresh query rebuilds
                // the inventory instead, which also happens for cancelled or failed updates.
                refreshInventory();
            }
        }).enablePendingPurchases().build();

        mBillingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
                // Without a working connection no query is made, and a later disconnect is only
                // logged.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    refreshInventory();
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                Log.d(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    public static void refreshInventory()
    {
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener()
        {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases)
            {
                Log.d(TAG, "refreshInventory: " + billingResult.getResponseCode());
                // A failed query keeps the inventory it had, so an outage does not take away what was bought.
                if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;

                // Cleared only after an OK answer, so the list matches exactly the latest
                // successful query.
                inventory.clear();
                for(Purchase purchase : purchases)
                {
                    // Pending and other non-purchased states add nothing, so a payment still in
                    // progress does not count as owned.
                    if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;

                    // A purchase can carry several skus and all of them are added. A sku held by
                    // two purchases would appear twice.
                    inventory.addAll(purchase.getSkus());
                    // Acknowledgement is sent only for purchased items that are not yet
                    // acknowledged, and its result is only logged.
                    if(!purchase.isAcknowledged())
                        mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener()
                        {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult)
                            {
                                Log.d(TAG, "acknowledgePurchase: " + billingResult.getResponseCode());
                            }
                        });
                }
            }
        });
    }
}
