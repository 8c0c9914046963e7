/*
 * Starts and stops RecorderService. The start call passes its text under the "inputExtra" key
 * through startForegroundService, so on newer Android versions the service must promote itself to
 * the foreground soon after it starts.
 */
package com.valtanex.mj.myjournal.Workers;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

public class ServiceController {
    Context context;
    public ServiceController(Context context){
        this.context = context;
    }

    public void StartService(String input){
        Intent serviceIntent = new Intent(context, RecorderService.class);
        serviceIntent.putExtra("inputExtra", input);
        ContextCompat.startForegroundService(context, serviceIntent);
    }

    public void StopService(){
        Intent serviceIntent = new Intent(context, RecorderService.class);
        context.stopService(serviceIntent);
    }
}
