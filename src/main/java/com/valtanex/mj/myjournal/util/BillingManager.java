/*
 * Wraps a BillingClient that reports to one BillingUpdatesListener. The constructor starts an
 * asynchronous connection. On success it signals setup finished and then passes on the cached
 * in-app purchases. Purchases that complete a flow arrive through onPurchasesUpdated and go to the
 * same listener. Failures at setup and at launch are only logged under the tag "BillingManager".
 */
package com.valtanex.mj.myjournal.util;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Connects to the billing client; once connected it tells the listener, then hands it the
 * purchases that the user owns. Purchases that a purchase flow completes come back the same way;
 * a flow that ends without one reports nothing.
 */
public class BillingManager implements PurchasesUpdatedListener {

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity activity;
    private final BillingUpdatesListener listener;
    private final BillingClient billingClient;

    public BillingManager(Activity activity, final BillingUpdatesListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Registering this object as the listener sends every completed purchase to
        // onPurchasesUpdated below.
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        // The connection is asynchronous, so the constructor returns before setup ends. The
        // listener hears about setup only later, from this callback.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // A failed setup is only logged. The listener never gets
                // onBillingClientSetupFinished, and nothing here retries the connection.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    listener.onBillingClientSetupFinished();
                    queryPurchases();
                } else {
                    Log.w("BillingManager", "Billing setup failed: " + responseCode);
                }
            }
        });
    }

    private void queryPurchases() {
        // Only in-app products are queried; subscriptions are not asked for.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getResponseCode() == BillingClient.BillingResponse.OK) {
            listener.onPurchasesUpdated(result.getPurchasesList());
        }
    }

    public void initiatePurchaseFlow(String skuId, String skuType) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(skuId).setType(skuType).build();
        // On OK the flow has only started, and its outcome arrives later through
        // onPurchasesUpdated. Any other code is logged once with the tag "BillingManager".
        int responseCode = billingClient.launchBillingFlow(activity, params);
        if (responseCode != BillingClient.BillingResponse.OK) {
            Log.w("BillingManager", "Purchase flow ended: " + responseCode);
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Cancelled or failed flows, and an OK result with a null list, are dropped without
        // telling the listener.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            listener.onPurchasesUpdated(purchases);
        }
    }
}
