package com.valtanex.mj.myjournal.Workers;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
        try (InputStream in = new FileInputStream(picked); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copy.getAbsolutePath();
    }
}
