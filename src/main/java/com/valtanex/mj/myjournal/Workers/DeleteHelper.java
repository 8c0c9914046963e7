/*
 * Deletes an entry's image files, then its recording, and last its Entries row by id. The results
 * of the file deletions are ignored, so a missing file never stops the row from being deleted.
 * Only the row count decides the return value.
 */
package com.valtanex.mj.myjournal.Workers;

import android.content.Context;
import android.content.ContextWrapper;

import com.valtanex.mj.myjournal.DatabaseHelper;
import com.valtanex.mj.myjournal.Helpers.helper_entry;

import java.io.File;

/**
 * Deletes an entry with its image files and its recording.
 */
public class DeleteHelper {
    Context context;

    public DeleteHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns true when the entry's row is gone.
     */
    public boolean deleteAll(helper_entry entry) {
        if (entry.getImage() != null && !entry.getImage().isEmpty()) {
            // The Image field is a comma-joined list of paths. For example, "/p/a.png,/p/b.png"
            // gives two deletes, each of a path exactly as stored.
            for (String image : entry.getImage().split(",")) {
                new File(image).delete();
            }
        }
        if (entry.getAudio() != null && !entry.getAudio().isEmpty()) {
            // The audio field is a bare file name, resolved inside the private "Recordings"
            // directory in the same way as the recording holder does it.
            File directory = new ContextWrapper(context).getDir("Recordings", Context.MODE_PRIVATE);
            new File(directory, entry.getAudio()).delete();
        }
        // True when delete_db_item reports at least one row removed. An id that matches no row
        // gives false even after the files are deleted.
        return new DatabaseHelper(context).delete_db_item("Entries", "id", entry.getID()) > 0;
    }
}
