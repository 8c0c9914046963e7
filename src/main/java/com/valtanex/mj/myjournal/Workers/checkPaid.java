/*
 * Reports whether the "Paid" string in the "prefs" preferences is exactly "complete". A missing
 * key, an empty value or any other text gives false.
 */
package com.valtanex.mj.myjournal.Workers;

import android.content.Context;
import android.content.SharedPreferences;

public class checkPaid {
    Context context;
    SharedPreferences sharedPreferences;

    public checkPaid(Context context) {
        this.context = context;
    }

    public boolean getStatus(){
        boolean status = false;
        // The preferences are read again on each call, so a value written after construction is
        // still seen.
        sharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("Paid")){

            String temp = sharedPreferences.getString("Paid","");
            if (!temp.isEmpty()){
                if (temp.equals("complete")){
                    status = true;
                }else {
                    status = false;
                }
            }else {
                status = false;
            }


        }else {
            status =  false;
        }
        return status;
    }
}
