/*
 * Reads the audio and image quality settings as ints from the "prefs" preferences, returning 0
 * when a key is absent. MoveImages treats an image value of 1 as full JPEG quality and any other
 * value as quality 20.
 */
package com.valtanex.mj.myjournal.Workers;

import android.content.Context;
import android.content.SharedPreferences;

public class getQuality {
    Context context;
    SharedPreferences sharedPreferences;
    public getQuality(Context context){
        this.context = context;
        sharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }
    public int getAudio(){
        if (sharedPreferences.contains("audio")){
            return sharedPreferences.getInt("audio",0);
        }else {
            return 0;
        }
    }

    public int getImage(){
        if (sharedPreferences.contains("image")){
            return sharedPreferences.getInt("image",0);
        }else {
            return 0;
        }
    }
}
