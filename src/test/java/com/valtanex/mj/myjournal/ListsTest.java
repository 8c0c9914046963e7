/*
 * Drives three list screens built on a RecyclerView: all entries with a day filter, all images in
 * a grid, and favourites. Entries are stored through the test support helpers first. Each test
 * then starts the activity with Robolectric and reads item counts and row titles from the adapter
 * and its rows. The day filter is set through the date picker dialog, and the main looper must be
 * idled before the list shows the change.
 */
package com.valtanex.mj.myjournal;

import static com.valtanex.mj.myjournal.DashboardTest.at;
import static com.valtanex.mj.myjournal.DashboardTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Each of these screens shows its items in the view with id recycler_view, so one lookup
     * serves all three tests.
     */
    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recycler_view);
    }

    /**
     * Reads the text of the title view in the row shown at the given adapter position.
     */
    static String title(Activity a, int position) {
        return TestSupport.text(row(a, position), R.id.title);
    }

    /** All entries up to now, narrowed to a picked day from its midnight to before the next, and back. */
    @Test
    public void allEntriesPicksADay() {
        TestSupport.store("Old", "", at(-2, 10, 0));
        TestSupport.store("Midnight", "", at(-1, 0, 0));
        TestSupport.store("Evening", "", at(-1, 20, 0));
        TestSupport.store("Today", "", at(0, 0, 0));
        TestSupport.store("Future", "", at(1, 10, 0));
        AllEntries all = Robolectric.buildActivity(AllEntries.class).setup().get();
        // Four of the five stored entries are expected, with the one named Future left out.
        // Evening at position 1 puts Today above it, so the list runs newest first.
        assertEquals(4, list(all).getAdapter().getItemCount());
        assertEquals("Evening", title(all, 1));

        all.findViewById(R.id.calendar).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(at(-1, 0, 0));
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picked date takes effect through the main looper, so it must be drained before
        // counting. Midnight and Evening are expected and Today is not, which gives 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list(all).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, all.findViewById(R.id.chosenDate).getVisibility());
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(day.getTime()),
                TestSupport.text(all.getWindow().getDecorView(), R.id.selectedDate));

        // Clearing the date restores the full list of four and hides the chosen-date bar again.
        all.findViewById(R.id.removeSelectedDate).performClick();
        assertEquals(4, list(all).getAdapter().getItemCount());
        assertEquals(View.GONE, all.findViewById(R.id.chosenDate).getVisibility());
    }

    /** Every image of every entry in a grid of two; a tap opens the viewer at it. */
    @Test
    public void allImagesInGrid() {
        TestSupport.store("Two", "", 1000, "", "/p/a.png,/p/b.png", "", false);
        TestSupport.store("None", "", 2000);
        TestSupport.store("One", "", 3000, "", "/p/c.png", "", false);
        AllImages images = Robolectric.buildActivity(AllImages.class).setup().get();
        assertEquals(2, ((GridLayoutManager) list(images).getLayoutManager()).getSpanCount());
        // Entries holding two, no and one image give three grid items, one per image rather than
        // one per entry.
        assertEquals(3, list(images).getAdapter().getItemCount());
        row(images, 2).performClick();
        TextView counter = ShadowDialog.getLatestDialog().findViewById(R.id.counter);
        // Tapping the third item opens the viewer over all three images at that image, hence 3 /
        // 3.
        assertEquals("3 / 3", counter.getText().toString());
    }

    /** Favourites lists only the entries marked favourite. */
    @Test
    public void favoritesOnly() {
        TestSupport.store("Liked", "", 1000, "", "", "", true);
        TestSupport.store("Plain", "", 2000);
        Favorites favorites = Robolectric.buildActivity(Favorites.class).setup().get();
        assertEquals(1, list(favorites).getAdapter().getItemCount());
        assertEquals("Liked", title(favorites, 0));
    }
}
