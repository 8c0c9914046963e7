/*
 * Launch screen that shows a short splash and then opens MainActivity, while a BillingManager
 * reports purchases back through the updates listener. onPurchasesUpdated keeps the "Paid" marker
 * in the "prefs" SharedPreferences in line with those purchases. Owning "paid_features" sets the
 * marker once, together with default image and audio choices. An empty purchase list clears those
 * keys and moves a theme index of 3 or more back to 1. Settings restarts the app through this
 * activity after a theme change.
 */
package com.valtanex.mj.myjournal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.valtanex.mj.myjournal.util.BillingManager;

import gr.net.maroulis.library.EasySplashScreen;

import java.util.List;

public class startup extends AppCompatActivity
{

    private SharedPreferences sharedPreferences;
    BillingManager billingManager;
    String product_id = "paid_features";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
        //to check purchases
        billingManager = new BillingManager(startup.this, updates);
        // The splash stays for 500 ms and then opens MainActivity.
        View easySplashScreen = new EasySplashScreen(startup.this)
                .withTargetActivity(MainActivity.class)
                .withSplashTimeOut(500)
                .withBackgroundResource(android.R.color.white)
                .withLogo(R.drawable.book_open_page_variant)
                .create();

        setContentView(easySplashScreen);
    }

    /**
     * As a field initializer this runs before onCreate, so the listener already exists when it is
     * passed to BillingManager.
     */
    BillingManager.BillingUpdatesListener updates = new BillingManager.BillingUpdatesListener()
    {
        @Override
        public void onBillingClientSetupFinished()
        {

        }

        @Override
        public void onConsumeFinished(String token, int result)
        {

        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases)
        {
            // Writes happen for every purchase in the list, so with several purchases the last one
            // processed decides whether "Paid" remains.
            if (!purchases.isEmpty())
            {
                for (Purchase p : purchases)
                {
                    if (product_id.equals(p.getSku()))
                    {
                        // The defaults are written only when "Paid" is absent, so later choices
                        // made in Settings are not overwritten on the next launch.
                        if (!sharedPreferences.contains("Paid"))
                        {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("Paid", "complete");
                            editor.putInt("audio", 1);
                            editor.putInt("image", 1);
                            editor.commit();
                        }
                    }
                    else
                    {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("Paid");
                        editor.remove("audio");
                        editor.remove("image");
                        editor.commit();
                    }
                }
            }
            else
            {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("Paid");
                editor.remove("audio");
                editor.remove("image");
                editor.commit();
                // With no purchases, a stored theme index of 3 or above is set back to 1. Settings
                // offers the themesFree list when the status is unpaid.
                if (sharedPreferences.getInt("theme", -1) >= 3)
                {
                    sharedPreferences.edit().putInt("theme", 1).commit();
                }
            }
        }
    };
}
