/*
 * Turns a media duration into a "minutes : seconds" label, either from a millisecond count or by
 * reading the duration metadata of the file at a given URI string.
 */
package com.valtanex.mj.myjournal.Workers;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

public class audioDuration {
    Context context;
    /**
     * Fractional seconds are dropped first: 125000 ms gives 125 s, which is 5 seconds and 2
     * minutes, shown as "2 : 05". Minutes are not wrapped into hours.
     */
    public String getDuration(long duration){
        duration = duration / 1000;
        long seconds = duration % 60 ;
        duration = duration / 60;
        long minutes = duration;
        String sec = Long.toString(seconds);
        String secnew;
        if (sec.length()>= 2){
            secnew = sec.substring(0,2);
        }else{
           secnew = "0"+ sec;
        }
        return minutes + " : " + secnew;
    }
    public String getDurationFromPath(String path){
        long duration;
        Uri uri = Uri.parse(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            // The metadata value is a millisecond count in text form, parsed here and then
            // formatted by getDuration after the retriever has been released.
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return getDuration(duration);
    }

}
