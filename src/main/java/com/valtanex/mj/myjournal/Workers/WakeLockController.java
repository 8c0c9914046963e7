/*
 * Holds one partial wake lock, which keeps the CPU running while the screen may switch off. It is
 * acquired without a timeout, so each aquire needs a matching release.
 */
package com.valtanex.mj.myjournal.Workers;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockController {
    private PowerManager.WakeLock wl;
    Context context;

    public WakeLockController(Context context){
        this.context = context;

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DoNjfdhotDimScreen:");
    }

    public void aquire(){
        wl.acquire();
    }

    public void release(){
        wl.release();
    }
}
