package com.valtanex.mj.myjournal.Workers;

import android.content.Context;

import com.valtanex.mj.myjournal.Bottomsheets.mediaplayer;

import java.io.File;
import java.io.IOException;

/**
 * Copies a picked image into the "Images" folder of the app's cache, where it waits until the
 * entry is saved and MoveImages moves it.
 */
public class ImageSaver {
    Context context;

    public ImageSaver(Context context) {
        this.context = context;
    }

    /**
     * Returns the copy's absolute path.
     */
    public String saveImage(File picked) {
        File folder = new File(context.getCacheDir(), "Images");
        folder.mkdirs();
        File copy = new File(folder, System.currentTimeMillis() + "_" + picked.getName());
        try {
            mediaplayer.copy(picked, copy);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copy.getAbsolutePath();
    }
}
