package com.valtanex.mj.myjournal.Workers;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * Moves a recording from the cache's "Recordings" folder, where record_ writes it, into the app's
 * private "Recordings" folder, where the players and DeleteHelper look.
 */
public class MoveAudio {
    Context context;

    public MoveAudio(Context context) {
        this.context = context;
    }

    /**
     * An empty name or a missing file does nothing.
     */
    public void move(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return;
        }
        File source = new File(context.getCacheDir().getPath() + File.separator + "Recordings", fileName);
        if (!source.exists()) {
            return;
        }
        File directory = new ContextWrapper(context).getDir("Recordings", Context.MODE_PRIVATE);
        source.renameTo(new File(directory, fileName));
    }
}
