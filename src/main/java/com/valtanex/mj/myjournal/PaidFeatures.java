/*
 * Shows the paid-features screen with a close button and an unlock button. Each tap on unlock
 * builds a new BillingManager with the updates listener, and purchase results come back through
 * its callbacks. The listener writes or clears the "Remove Ads" key in the "prefs" shared
 * preferences, the same key MainActivity's listener manages, and closes this screen the first time
 * the unlock is recorded; an empty purchase list starts the purchase flow for product_id.
 */
package com.valtanex.mj.myjournal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.valtanex.mj.myjournal.Workers.setTheme;
import com.valtanex.mj.myjournal.util.BillingManager;

import java.util.List;

public class PaidFeatures extends AppCompatActivity {

    ImageButton leave;
    CardView unlock_button;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated layout uses the chosen theme.
        new setTheme().set(this);
        setContentView(R.layout.activity_paid_features);
        ButterKnife.bind(this);
        setup();
    }

    private void setup() {

        leave = findViewById(R.id.leave);
        unlock_button = findViewById(R.id.fab_unlock);
        // The same "prefs" file the dashboard reads and writes for the unlock key.
        sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);

        setListeners();

    }

    private void setListeners() {

        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        unlock_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap replaces the stored manager with a new one; the listener's
                // initiatePurchaseFlow call uses whichever manager is current.
                billingManager = new BillingManager(PaidFeatures.this, updates);
            }
        });

    }

    private void show(){

    }

    String product_id = "paid_features";
    private BillingManager billingManager;

    BillingManager.BillingUpdatesListener updates = new BillingManager.BillingUpdatesListener() {
        @Override
        public void onBillingClientSetupFinished() {

        }

        @Override
        public void onConsumeFinished(final String token, final int result) {
        }

        @Override
        public void onPurchasesUpdated(final List<Purchase> purchases) {

            // A non-empty list is checked purchase by purchase; an empty list starts the purchase
            // flow for the same product.
            if (!purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    if (product_id.equals(purchase.getSku())) {
                        // The key is written only while absent, so the screen closes on the first
                        // recorded unlock only.
                        if (!sharedPreferences.contains("Remove Ads")) {
                            SharedPreferences.Editor edit =  sharedPreferences.edit();
                            edit.putString("Remove Ads","Complete");
                            // commit stores the key synchronously before the screen finishes;
                            // unlike the dashboard, this path returns to the previous screen
                            // instead of restarting the app.
                            edit.commit();
                            finish();

                        }
                    }else {
                        //Remove provision for the above product.
                        SharedPreferences.Editor edit =  sharedPreferences.edit();
                        // Each purchase with another SKU clears the unlock key.
                        edit.remove("Remove Ads");
                        edit.commit();
                    }
                }
            }else {

                billingManager.initiatePurchaseFlow(product_id, BillingClient.SkuType.INAPP);

            }
        }
    };

}
