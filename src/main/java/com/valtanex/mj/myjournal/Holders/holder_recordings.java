/*
 * Binds an entry's recording row. The title falls back to "Untitled". The length is read from the
 * named file in the app's private "Recordings" directory, and only the date part of the stored
 * time is shown.
 */
package com.valtanex.mj.myjournal.Holders;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import com.hereshem.lib.recycler.MyViewHolder;
import com.valtanex.mj.myjournal.Helpers.helper_entry;
import com.valtanex.mj.myjournal.R;
import com.valtanex.mj.myjournal.Workers.audioDuration;
import com.valtanex.mj.myjournal.Workers.getDate;

import java.io.File;

/**
 * Shows an entry's recording in audio_item: the title, the recording's length and the date.
 */
public class holder_recordings extends MyViewHolder<helper_entry> {
    TextView title, duration, date;

    public holder_recordings(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        duration = itemView.findViewById(R.id.duration);
        date = itemView.findViewById(R.id.date);
    }

    @Override
    public void bindView(helper_entry entry) {
        title.setText(entry.getTitle() == null || entry.getTitle().isEmpty() ? "Untitled" : entry.getTitle());
        // Context.getDir creates the directory when it is absent. It is the same folder that
        // DeleteHelper uses when it removes recordings.
        File directory = new ContextWrapper(itemView.getContext()).getDir("Recordings", Context.MODE_PRIVATE);
        // Any failure here leaves the duration blank so the bind can finish. This includes a null
        // audio name, because new File(directory, null) throws NullPointerException.
        try {
            duration.setText(new audioDuration().getDurationFromPath(new File(directory, entry.getAudio()).getPath()));
        } catch (Exception e) {
            duration.setText("");
        }
        // Only item 0 of getDateTime's list, the date, is shown; the time of day is dropped.
        date.setText(new getDate().getDateTime(entry.getTime()).get(0));
    }
}
