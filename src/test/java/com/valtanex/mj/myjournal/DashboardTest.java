/*
 * Runs Robolectric tests of the dashboard: today's entries, the image strip, the recording strip,
 * the empty strips and search. Entries are stored through TestSupport with times built by at().
 * The dashboard fills its strips asynchronously, so each test waits with TestSupport.waitUntil
 * before it asserts.
 */
package com.valtanex.mj.myjournal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Returns today shifted by day days, at hour:minute with zero seconds, in the default time
     * zone. For example, at(0, 23, 50) is 23:50 today and at(1, 0, 0) is the first minute of
     * tomorrow.
     */
    static long at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static View row(Activity a, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // must only ask for rows that are on screen.
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Today's entries, images and recordings, with their taps and the view-all buttons. */
    @Test
    public void dashboardShowsToday() throws Exception {
        File pics = TestSupport.app().getExternalFilesDir("Pictures");
        String a = TestSupport.image(pics, "a.png").getPath(), b = TestSupport.image(pics, "b.png").getPath();
        // The recording goes in the private "Recordings" directory, where the recording holder
        // looks. The file stays empty, and its length comes only from the metadata registered
        // below.
        File rec = new File(TestSupport.app().getDir("Recordings", 0), "r.3gp");
        rec.createNewFile();
        // 125000 ms is 125 s, which is 2 min 5 s and is shown as "2 : 05". The retriever and the
        // player get the same length so that the row and the sheet agree.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(rec.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rec.getPath()), new ShadowMediaPlayer.MediaInfo(125000, 0));
        TestSupport.store("Morning", "", at(0, 8, 0), "", a, "r.3gp", false);
        String late = TestSupport.store("Late", "", at(0, 23, 50), "", b, "", false);
        // This entry falls in the first minute of tomorrow, so neither it nor its image and
        // recording may show today. "Late" at 23:50 still counts as today.
        TestSupport.store("Tomorrow", "", at(1, 0, 0), "", a, "r.3gp", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup images = main.findViewById(R.id.images_holder), recordings = main.findViewById(R.id.recording_holder);
        // Waits for two image cards, a from Morning and b from Late, and one recording card,
        // Morning's.
        TestSupport.waitUntil(() -> images.getChildCount() == 2 && recordings.getChildCount() == 1);

        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // "Late" is expected in row 0 ahead of "Morning".
        assertEquals("Late", TestSupport.text(row(main, 0), R.id.title));
        row(main, 0).performClick();
        assertEquals(late, shadowOf(main).getNextStartedActivity().getStringExtra("ID"));
        assertEquals(View.GONE, main.findViewById(R.id.empty_view).getVisibility());

        // Tapping the second image opens the viewer at index 1, so the counter reads "2 / 2".
        images.getChildAt(1).findViewById(R.id.image).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertEquals("2 / 2", TestSupport.text(viewer.getWindow().getDecorView(), R.id.counter));
        viewer.dismiss();

        View card = recordings.getChildAt(0);
        assertEquals("Morning", TestSupport.text(card, R.id.title));
        assertEquals("2 : 05", TestSupport.text(card, R.id.duration));
        card.performClick();
        // The bottom sheet may appear later, so the test waits for a dialog different from the
        // dismissed viewer.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != viewer);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog);
        assertEquals("Morning", TestSupport.text(sheet.getWindow().getDecorView(), R.id.title));
        assertEquals("2 : 05", TestSupport.text(sheet.getWindow().getDecorView(), R.id.duration));

        main.findViewById(R.id.view_all_entries).performClick();
        assertEquals(AllEntries.class.getName(), next(main));
        main.findViewById(R.id.view_all_images).performClick();
        assertEquals(AllImages.class.getName(), next(main));
        main.findViewById(R.id.view_all_recording).performClick();
        assertEquals(AllRecordings.class.getName(), next(main));
    }

    /** A day whose entries hold no images nor recordings shows the empty strips. */
    @Test
    public void dashboardShowsEmptyStrips() {
        TestSupport.store("Plain", "", at(0, 9, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(() -> main.findViewById(R.id.empty_view_recording).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.empty_view_images).getVisibility() == View.VISIBLE);
        // A stored entry exists, so the main empty view stays hidden even though both strips are
        // empty.
        assertEquals(View.GONE, main.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.images_holder)).getChildCount());
    }

    /** The dashboard's search field starts Search, which finds by title, text or tags. */
    @Test
    public void searchFindsEntries() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText field = main.findViewById(R.id.search_text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty query shows a toast instead of starting Search.
        assertEquals("Please type something to search for", ShadowToast.getTextOfLatestToast());
        field.setText("milk");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("milk", intent.getStringExtra("SearchString"));
        // These entries are stored after the intent is built but before Search starts, so Search's
        // query sees them. "Milk run" matches by title, "Shop" by text and "Errand" by tags, while
        // "Walk" does not match, which gives the count of 3.
        TestSupport.store("Milk run", "", 1000);
        String text = TestSupport.store("Shop", "buy milk", 2000);
        TestSupport.store("Errand", "", 3000, "milk,bread", "", "", false);
        TestSupport.store("Walk", "park", 4000);

        Search search = Robolectric.buildActivity(Search.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 1 is expected to open "Shop", the entry matched by its text.
        row(search, 1).performClick();
        assertEquals(text, shadowOf(search).getNextStartedActivity().getStringExtra("ID"));
        EditText own = search.findViewById(R.id.search_text);
        own.setText("park");
        // The button and the IME action both search again inside Search, replacing the list.
        search.findViewById(R.id.search_button).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        own.setText("none");
        own.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no matches shows Search's own empty view.
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_view).getVisibility());
    }
}
