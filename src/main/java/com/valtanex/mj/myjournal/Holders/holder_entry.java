/*
 * Binds a helper_entry to the row's four text views. A null or empty title shows "Untitled", and
 * the stored time string is split by getDate into a date part and a time part.
 */
package com.valtanex.mj.myjournal.Holders;

import android.view.View;
import android.widget.TextView;

import com.hereshem.lib.recycler.MyViewHolder;
import com.valtanex.mj.myjournal.Helpers.helper_entry;
import com.valtanex.mj.myjournal.R;
import com.valtanex.mj.myjournal.Workers.getDate;

import java.util.List;

/**
 * Shows one entry in entry_item: its title, the start of its text, its date and time.
 */
public class holder_entry extends MyViewHolder<helper_entry> {
    TextView title, content, date, time;

    public holder_entry(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        content = itemView.findViewById(R.id.content);
        date = itemView.findViewById(R.id.date);
        time = itemView.findViewById(R.id.time);
    }

    @Override
    public void bindView(helper_entry entry) {
        // The null check runs before isEmpty, so an entry with no title set shows "Untitled"
        // instead of throwing.
        title.setText(entry.getTitle() == null || entry.getTitle().isEmpty() ? "Untitled" : entry.getTitle());
        content.setText(entry.getContent());
        // The list from getDateTime must hold at least two items. The first goes to the date view
        // and the second to the time view.
        List<String> dateTime = new getDate().getDateTime(entry.getTime());
        date.setText(dateTime.get(0));
        time.setText(dateTime.get(1));
    }
}
