/*
 * Builds one spinning, cancellable progress dialog with a fixed "Please wait" label and the
 * caller's details text, dimming the background by half. show and dismiss act on that same dialog
 * instance.
 */
package com.valtanex.mj.myjournal.Workers;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class ProgressHUD {
    Context context;

    private final KProgressHUD kp;
    public ProgressHUD(Context context, String details){
        this.context = context;
        kp = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel(details)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }
    
    public void show(){
        kp.show();
    }

    public void dismiss(){
        kp.dismiss();
    }
}
