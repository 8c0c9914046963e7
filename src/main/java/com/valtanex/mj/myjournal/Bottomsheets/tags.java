/*
 * Shows a bottom sheet that adds trimmed tags to the host NewEntry's own tags list and then
 * redisplays that list joined by ", ". The sheet keeps no copy of the tags. It reads and writes
 * the host's list directly, so every added tag stays with the entry after the sheet closes.
 */
package com.valtanex.mj.myjournal.Bottomsheets;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.valtanex.mj.myjournal.NewEntry;
import com.valtanex.mj.myjournal.R;

/**
 * Bottom sheet in which the user adds tags to the entry being written. The host must be NewEntry,
 * whose tags list it fills.
 */
public class tags extends BottomSheetDialogFragment {

  EditText tag_text;
  Button add;
  TextView tag_list;

  @Override
  public void setupDialog(final Dialog dialog, int style) {
    super.setupDialog(dialog, style);
    View contentView = View.inflate(getContext(), R.layout.tags_bottomsheet, null);
    dialog.setContentView(contentView);
    // The cast throws ClassCastException when the sheet is shown from any host other than
    // NewEntry.
    final NewEntry entry = (NewEntry) getContext();
    tag_text = dialog.findViewById(R.id.tag_text);
    add = dialog.findViewById(R.id.add_tag);
    tag_list = dialog.findViewById(R.id.tag_list);
    // Fills the list from the host's current tags first, so reopening the sheet shows tags that
    // were added earlier.
    tag_list.setText(TextUtils.join(", ", entry.tags));

    add.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String tag = tag_text.getText().toString().trim();
        // contains uses equals, so the duplicate check is case-sensitive: "Milk" and "milk" are
        // both added, but a second "milk" is not.
        if (!tag.isEmpty() && !entry.tags.contains(tag)) {
          entry.tags.add(tag);
        }
        // The field is cleared even when the tag was rejected as empty or as a duplicate.
        tag_text.setText("");
        tag_list.setText(TextUtils.join(", ", entry.tags));
      }
    });
  }
}
