/*
 * Robolectric tests of the entry viewer, ViewEntry, which is opened with an entry id in the "ID"
 * extra after TestSupport stores the entry through DatabaseHelper. The tests check the title,
 * text, date, images and recording that are shown, the favorite heart and its stored value, how an
 * unknown id is handled, the full-screen image viewer, and the menu's edit and delete actions.
 * After each click that posts work, the tests idle the main looper before checking dialogs, toasts
 * or stored rows.
 */
package com.valtanex.mj.myjournal;

import static com.valtanex.mj.myjournal.RecordingTest.model;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valtanex.mj.myjournal.Bottomsheets.mediaplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ViewEntryTest {
    private final Context app = TestSupport.app();

    /**
     * setup() runs the activity through create, start and resume, so ViewEntry has read the "ID"
     * extra and filled its views before the test looks at them; the id is a String because store
     * returns one.
     */
    static ViewEntry open(String id) {
        return Robolectric.buildActivity(ViewEntry.class, new Intent(TestSupport.app(), ViewEntry.class).putExtra("ID", id)).setup().get();
    }

    /**
     * Writes two 8x8 PNG files and joins their paths with a comma, which is how an entry's image
     * field lists several images (imageViewerStepsAndCloses splits it again on the comma).
     */
    private String images() throws Exception {
        return TestSupport.image(app.getFilesDir(), "1.png") + "," + TestSupport.image(app.getFilesDir(), "2.png");
    }

    /**
     * Opens the power menu and then clicks the row at the given position; as menuEditsAndDeletes
     * shows, 0 is edit and 1 is delete. The idle lets posted work, such as showing the confirm
     * dialog, run before the test checks it.
     */
    private static void pick(ViewEntry v, int position) {
        v.menu.performClick();
        v.powerMenu.getMenuListView().performItemClick(null, position, position);
        idleMainLooper();
    }

    /**
     * Reads the resource id that the favorite drawable was created from, through the Robolectric
     * shadow, so a test can compare it with R.drawable.heart or R.drawable.heart_outline.
     */
    private static int heart(ViewEntry v) {
        return shadowOf(v.favorite.getDrawable()).getCreatedFromResId();
    }

    /**
     * Counts the rows of the "Entries" table straight from the database, so a delete is checked in
     * storage and not only on screen.
     */
    private long rows() {
        return DatabaseUtils.queryNumEntries(new DatabaseHelper(app).getReadableDatabase(), "Entries");
    }

    /** The entry shows title, text, date, images and recording; the heart turns over and is stored. */
    @Test
    public void showsTheEntryAndTurnsTheHeart() throws Exception {
        long t = 1600000000000L;
        // The empty title is expected to show as "Untitled" in both title views, and "v.3gp" is a
        // file name that is looked up in the Recordings folder, not a path.
        String id = TestSupport.store("", "Body", t, "", images(), "v.3gp", false);
        // The recording is created under the stored name in the app's Recordings folder; with an
        // empty audio field the mic stays hidden (see imageViewerStepsAndCloses), so this file is
        // what makes the mic usable.
        RecordingTest.playable(new File(app.getDir("Recordings", 0), "v.3gp"), 1000);
        ViewEntry v = open(id);
        assertEquals("Untitled", v.title.getText().toString());
        assertEquals("Untitled", v.title_short.getText().toString());
        assertEquals("Body", v.note.getText().toString());
        // The expected text is made from the same millis with the pattern dd MMM yyyy  'at'  hh:mm
        // a in the default time zone, so the check passes in whatever zone the test runs.
        assertEquals(new SimpleDateFormat("dd MMM yyyy  'at'  hh:mm a").format(new Date(t)), v.time.getText().toString());
        assertEquals(2, v.images_holder.getChildCount());
        v.mic.performClick();
        idleMainLooper();
        assertTrue(RecordingTest.last(v) instanceof mediaplayer);
        // The entry was stored with favorite false, so it opens with the outline heart; each click
        // then flips the drawable, shows a toast and stores "true" or "false" as text, which a new
        // DatabaseHelper reads back.
        assertEquals(R.drawable.heart_outline, heart(v));
        v.favorite.performClick();
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.heart, heart(v));
        assertEquals("true", new DatabaseHelper(app).getEntry(id).getFavorite());
        v.favorite.performClick();
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals("false", new DatabaseHelper(app).getEntry(id).getFavorite());
    }

    /** An id that is not stored shows "Item not available" and closes. */
    @Test
    public void missingEntryCloses() {
        // No entry with this id was stored, so the viewer shows a toast and finishes.
        ViewEntry v = open("42");
        assertEquals("Item not available", ShadowToast.getTextOfLatestToast());
        assertTrue(v.isFinishing());
    }

    /** The viewer opens at the tapped image, a tap goes on to the next, Close closes it. */
    @Test
    public void imageViewerStepsAndCloses() throws Exception {
        String[] paths = images().split(",");
        ViewEntry v = open(TestSupport.store("T", "x", 1600000000000L, "", paths[0] + "," + paths[1], "", false));
        assertEquals(View.GONE, v.mic.getVisibility());
        // Tapping the second thumbnail opens the viewer dialog at index 1; its counter is
        // one-based, which gives "2 / 2".
        v.images_holder.getChildAt(1).findViewById(R.id.image).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        TextView counter = d.findViewById(R.id.counter);
        View image = d.findViewById(R.id.image);
        // model(image) gives what was loaded into the dialog's image view, which here is compared
        // with the file path.
        assertEquals(paths[1], model(image));
        assertEquals("2 / 2", counter.getText().toString());
        // A tap on the last image wraps around to the first: index 1 goes to 0, so the counter
        // shows "1 / 2".
        image.performClick();
        assertEquals(paths[0], model(image));
        assertEquals("1 / 2", counter.getText().toString());
        d.findViewById(R.id.close).performClick();
        assertFalse(d.isShowing());
    }

    /** The menu opens NewEntry to edit, and deletes the entry with its files only on Yes. */
    @Test
    public void menuEditsAndDeletes() throws Exception {
        // A real image file and an empty recording file are both made, so the test can check that
        // Yes deletes both files and No keeps both.
        File img = TestSupport.image(app.getFilesDir(), "d.png"), rec = new File(app.getDir("Recordings", 0), "d.3gp");
        assertTrue(rec.createNewFile());
        String id = TestSupport.store("Trip", "x", 1600000000000L, "", img.getPath(), "d.3gp", true);
        ViewEntry v = open(id);
        assertEquals("Trip", v.title.getText().toString());
        assertEquals(R.drawable.heart, heart(v));
        // Edit starts NewEntry and passes the same id in its "ID" extra, which lets NewEntry load
        // the stored entry.
        pick(v, 0);
        Intent edit = shadowOf(v).getNextStartedActivity();
        assertEquals(NewEntry.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getStringExtra("ID"));
        pick(v, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleMainLooper();
        assertEquals(1, rows());
        assertTrue(img.exists() && rec.exists() && !v.isFinishing());
        // The menu is opened again because the first confirm dialog closed on No; Yes then deletes
        // the row and both files, shows "Deleted" and finishes the viewer.
        pick(v, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertEquals(0, rows());
        assertFalse(img.exists() || rec.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(v.isFinishing());
    }
}
